/*
 * Holds one video record that Gson fills from server JSON: its storage paths, owner and sequence
 * numbers, a creation time string and Y/N status flags, plus some client-side fields.
 * convertDateToTimemillis must be called after deserialization to fill timeMillis, yearMonth, day
 * and yearMonthInt from createTime. Until then those fields keep their defaults. The URL getters
 * join the configured prefixes with the stored paths. The deletion checks combine the server flags
 * with the local deleted mark.
 */
package com.calvoto.nasmo.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import config.UrlConfig;

public class OriginNasmoInfo implements Serializable {

    @SerializedName("moviePath")
    public String moviePath;
    @SerializedName("originalMoviePath")
    public String originalMoviePath;

    @SerializedName("imagePath")
    public String imagePath;

    @SerializedName("usrNo")
    public int usrNo;
    @SerializedName("nasmoSeq")
    public int nasmoSeq;
    @SerializedName("nasmoSeqEncryption")
    public String nasmoSeqEncryption;
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("baseMemo")
    public String baseMemo;
    @SerializedName("placeMemo")
    public String placeMemo;
    @SerializedName("lessonStatus")
    public String lessonStatus;
    @SerializedName("lessonYn")
    public String lessonYn;
    @SerializedName("boastYn")
    public String boastYn;
    @SerializedName("keepYn")
    public String keepYn;
    /**
     * The JSON key deletableYn maps to this field; isDeletable compares it against "y".
     */
    @SerializedName("deletableYn")
    public String deletable;
    // Setting merged date & time.
    public long timeMillis;

    public enum LessonStatus{
        FIN, EVL, REQ
    }

    /**
     * These placeholders remain until convertDateToTimemillis formats real values.
     */
    public String yearMonth = "Sample";
    public String day = "Sample";
    public int yearMonthInt;
    /**
     * A local mark that makes isDeletable false when set; equals and hashCode ignore it.
     */
    public boolean deleted =false;

    public String note = null;


    public void convertDateToTimemillis() throws ParseException {
        // The pattern expects createTime as 14 digits (year, month, day, hour, minute, second),
        // parsed in the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // With no createTime, timeMillis keeps its previous value (0 by default), and the labels
        // below are formatted from that value.
        if (createTime != null) {
            timeMillis = simpleDateFormat.parse(createTime).getTime();
        }
        // The same formatter is reused by switching its pattern, so both labels come from
        // timeMillis.
        simpleDateFormat.applyPattern("yyyy.MM");
        yearMonth = simpleDateFormat.format(new Date(timeMillis));
        simpleDateFormat.applyPattern("yyyy.MM.dd");
        day = simpleDateFormat.format(new Date(timeMillis));
        try{
            // Removing the dots turns "yyyy.MM" into a six-digit yyyyMM number that sorts by date;
            // on failure yearMonthInt is left unchanged.
            yearMonthInt = Integer.parseInt(yearMonth.replace(".",""));
        }catch (Exception ignore){}

    }

    public String getMovieUrl(){
        // A non-positive nasmoSeq returns the original path unchanged, without the URL prefix.
        if(nasmoSeq<=0){
            return originalMoviePath;
        }

        // Otherwise the original file is preferred over moviePath, each joined to movieUrlPrefix
        // with a slash; returns null when both are missing.
        if(originalMoviePath!=null){
            return UrlConfig.movieUrlPrefix+"/"+originalMoviePath;
        }else if(moviePath != null){
            return UrlConfig.movieUrlPrefix+"/"+moviePath;
        }else{
            return null;
        }
    }

    /**
     * This uses the same preference order as getMovieUrl but returns the bare path.
     */
    public String getMovieUrlNotPrefix(){
        return originalMoviePath==null?moviePath:originalMoviePath;
    }

    /**
     * Only moviePath is used here; originalMoviePath is never consulted.
     */
    public String getSimpleMovieUrl(){

        if(moviePath != null){
            return UrlConfig.movieUrlPrefix+"/"+moviePath;
        }else{
            return null;
        }
    }

    public String getThumbUrl(){
        return UrlConfig.thumbUrlPrefix+"/"+imagePath;
    }

    public String getThumbUrlNotPrefix(){
        return imagePath;
    }

    // 삭제 표시가 없고 자랑/레슨/보관 상태가 아니며 서버가 삭제 가능(Y)으로 준 경우에만 true
    public boolean isDeletable() {
        return !deleted&& boastYn.equalsIgnoreCase("n")
                && lessonYn.equalsIgnoreCase("n")
                && keepYn.equalsIgnoreCase("n")
                && deletable.equalsIgnoreCase("y");
    }

    /**
     * Delivery also requires an original file path.
     */
    public boolean isDeliveryable() {
        return isDeletable() && originalMoviePath != null;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OriginNasmoInfo that = (OriginNasmoInfo) o;

        // Equality covers the sequence number, the three paths, the encrypted sequence and
        // createTime; memos, flags, usrNo and local fields don't count. hashCode mixes the same
        // six fields, so equal objects hash alike.
        if (nasmoSeq != that.nasmoSeq) return false;
        if (moviePath != null ? !moviePath.equals(that.moviePath) : that.moviePath != null)
            return false;
        if (originalMoviePath != null ? !originalMoviePath.equals(that.originalMoviePath) : that.originalMoviePath != null)
            return false;
        if (imagePath != null ? !imagePath.equals(that.imagePath) : that.imagePath != null)
            return false;
        if (nasmoSeqEncryption != null ? !nasmoSeqEncryption.equals(that.nasmoSeqEncryption) : that.nasmoSeqEncryption != null)
            return false;
        return !(createTime != null ? !createTime.equals(that.createTime) : that.createTime != null);

    }

    @Override
    public int hashCode() {
        int result = moviePath != null ? moviePath.hashCode() : 0;
        result = 31 * result + (originalMoviePath != null ? originalMoviePath.hashCode() : 0);
        result = 31 * result + (imagePath != null ? imagePath.hashCode() : 0);
        result = 31 * result + nasmoSeq;
        result = 31 * result + (nasmoSeqEncryption != null ? nasmoSeqEncryption.hashCode() : 0);
        result = 31 * result + (createTime != null ? createTime.hashCode() : 0);
        return result;
    }


}
