/*
 * Shows a list of lesson replies in a RecyclerView, binding each LessonReplyData to one cell. The
 * reply's qnaType decides which parts of the cell are visible: text, voice bar, pin, attached
 * file, and a link preview card. The caller owns the list, and the adapter changes it in place
 * through the add, set and remove helpers, which do not notify, so callers must call the notify
 * methods themselves. Click handlers set up in bind start voice playback through VoiceManager,
 * send pin selections to the hosting LessonActivity, and open files in
 * ReferenceItemActionActivity. Long-pressing your own reply opens a modify/delete menu, and delete
 * calls the server before the item is removed locally. URLs in the text become clickable spans,
 * and a first link that looks like YouTube gets a preview card, filled from LinkUrlManager or by
 * crawling the page and then cached.
 */
package com.calvoto.globalgs.lesson.lesson

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.calvoto.globalgs.R
import com.calvoto.globalgs.Util.DialogUtil
import com.calvoto.globalgs.Util.LogUtil
import com.calvoto.globalgs.Util.NickImageUtil
import com.calvoto.globalgs.Util.UrlParserUtil
import com.calvoto.globalgs.component.CircleImageView
import com.calvoto.globalgs.component.GDRImageView
import com.calvoto.globalgs.db.data.VideoLinkDataBase
import com.calvoto.globalgs.lesson.LessonActivity
import com.calvoto.globalgs.lesson.lesson.detail.LessonDetailResult
import com.calvoto.globalgs.lesson.lesson.reply.LessonReplyData
import com.calvoto.globalgs.lesson.menu.reference.ReferenceItemActionActivity
import com.calvoto.globalgs.lesson.menu.reference.ReferenceRoomData
import com.calvoto.globalgs.manager.LinkUrlManager
import com.calvoto.globalgs.network.GDRApiRequest
import com.calvoto.globalgs.network.GDRApiService
import com.calvoto.globalgs.support.VideoLinkPreviewCallback
import com.calvoto.globalgs.ultron.CustomUltronWebActivity
import com.calvoto.gzauthlib.Auth
import com.calvoto.ultronmodule.UltronWebView
import com.calvoto.ultronmodule.plugins.SetWebViewTitle
import com.calvoto.ultronmodule.plugins.ViewOpen
import com.jakewharton.rxbinding2.view.RxView
import com.leocardz.link.preview.library.SourceContent
import com.leocardz.link.preview.library.TextCrawler

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The context is cast to LessonActivity for the menu, delete and pin handlers, so those paths need
 * a LessonActivity host. The layoutManager is read during each bind to find the visible range that
 * voice playback depends on.
 */
class LessonAdapter(val context:Context, val lessondata:ArrayList<LessonReplyData>, val layoutManager: LinearLayoutManager):
    RecyclerView.Adapter<LessonAdapter.Holder>() {

    /**
     * Adapter position of the reply whose voice was last started from a click handler.
     * voiceRecordingStop lets playback go on only while this position lies inside the visible
     * range.
     */
    var playVoicePosition = 0
    var textCrawling: TextCrawler? = TextCrawler()
    /**
     * The pin image selected by the last pin click. The next pin click deselects it before
     * selecting its own, so the highlight moves from one pin to the next.
     */
    var prePinImg: GDRImageView? = null

    /**
     * Replaces the entry in place without notifying. An index outside 0 until size makes ArrayList
     * throw IndexOutOfBoundsException.
     */
    fun setItem(data:LessonReplyData,index:Int){
        lessondata[index] = data
    }

    /**
     * Inserts at index and shifts later entries one place down. Index may equal size to append.
     */
    fun addItem(data:LessonReplyData,index:Int){
        lessondata.add(index,data)
    }

    /**
     * A null list adds nothing. Entries are appended in order; pair this with
     * notifyItemRangeInserted(previousSize) to refresh the view.
     */
    fun addItems(datas:ArrayList<LessonReplyData>?){
        if(datas != null){
            for (value in datas) {
                lessondata.add(value)
            }
        }
    }

    fun addItem(data: LessonReplyData) {
        lessondata.add(data)
    }

    override fun getItemCount(): Int {
        return lessondata.size
    }

    /**
     * Removes by index without notifying the RecyclerView.
     */
    fun removeItem(index: Int) {
        lessondata.removeAt(index)
    }

    fun getData(position: Int): LessonReplyData {
        return lessondata[position]
    }

    /**
     * The id is qnaSeq parsed as a number, so a non-numeric qnaSeq throws NumberFormatException
     * here.
     */
    override fun getItemId(position: Int): Long {
        return lessondata[position].qnaSeq.toLong()
    }

    /**
     * Removes only the first entry whose qnaSeq matches. The break is needed because removing from
     * an ArrayList while its for-each iterator is still running would throw
     * ConcurrentModificationException on the next step. No match leaves the list unchanged.
     */
    private fun deleteData(qnaSeq:String){

        for(data in lessondata){
            if(data.qnaSeq == qnaSeq){
                if(data.pinUrl != null){
                    val length = data.pinUrl?.length
                    if(length != 0){

                    }
                }
                lessondata.remove(data)
                break
            }

        }

    }

    /**
     * A plain case-sensitive substring test, so both a "youtu.be" short link and a "youtube.com"
     * address return true. An upper-case "YOUTU" returns false.
     */
    fun isCheckUtubeLink(linkUrl:String):Boolean{
        if(linkUrl.contains("youtu")){
            return true
        }
        return false
    }

    /**
     * Asks the server to delete the reply, sending the session id, the logged-in user number and
     * qnaSeq. Only a response whose code is "1" changes local state. Failure and any other code
     * leave the list as it was.
     */
    private fun replyDelete(data:LessonReplyData){
        val replyData = HashMap<String,String>()
        replyData.put("GZ_SESSION_ID", Auth.getGZSessionID(context))
        replyData.put("userNo",Auth.getLoginUserInfo(context).userNo.toString())
        replyData.put("qnaSeq",data.qnaSeq)
        val retrofit = GDRApiRequest.Builder(context).create(GDRApiService::class.java)

        // qnaSeq.toInt() runs before the request is queued, so a non-numeric qnaSeq throws here
        // and no request is sent.
        var result = retrofit.lessonReplyRemove(Auth.getGZSessionID(context),Auth.getLoginUserInfo(context).userNo,data.qnaSeq.toInt())
        result.enqueue(object : Callback<LessonDetailResult>{
            override fun onResponse(call: Call<LessonDetailResult>, response: Response<LessonDetailResult>) {
                // A null body gives a null code, which is not "1", so it counts as not deleted.
                if(response.body()?.code == "1"){
                    deleteData(data.qnaSeq)
                    try {
                        // A non-empty pinTime such as "12" becomes selectedPinRemove(12) on the
                        // host. A null or empty pinTime skips the host call.
                        if(data.pinTime != null){
                            val time = data.pinTime
                            val length = time?.length
                            if(length != 0){
                                // Any exception in this block goes to the catch below and skips
                                // the toast and the refresh. Examples are a host that is not a
                                // LessonActivity, or a pinTime that is not a number. deleteData
                                // has already run by then.
                                var livePage = this@LessonAdapter.context as LessonActivity
                                livePage.selectedPinRemove(time!!.toInt())
                            }
                        }
                        Toast.makeText(context,context.getString(R.string.comments_have_been_deleted),Toast.LENGTH_SHORT).show()
                        // A full refresh is used because the removed item's index is not tracked.
                        notifyDataSetChanged()
                    } catch (e:Throwable){

                    }
                }
            }

            override fun onFailure(call: Call<LessonDetailResult>, t: Throwable) {
            }
        })
    }

    /**
     * Editing is handed to the activity, which gets the whole reply object.
     */
    private fun replyModify(activity:LessonActivity, data:LessonReplyData){
        activity.setRegistDate(data)
    }

    /**
     * Builds the long-press menu. Modify appears only for qnaType values starting with "t", that
     * is, the types that show text in bind. Delete and cancel are always present.
     */
    private fun showMoreAlert(data:LessonReplyData){

        val menuList = ArrayList<String>()
        val type = data.qnaType

        if(type.startsWith("t")){
            menuList.add(context.getString(R.string.modify))
        }
        menuList.add(context.getString(R.string.delete))
        menuList.add(context.getString(R.string.cancel))

        val activity = context as LessonActivity

        // The choice is found by comparing the picked label (the fourth callback argument) with
        // the localized strings. Cancel matches neither, so it does nothing.
        DialogUtil.showSinglePickerDialog(activity,null,null,{ _, _, _, str, _, _ ->
                if(context.getString(R.string.modify) == str){
                    replyModify(activity,data)
                } else if(context.getString(R.string.delete) == str){
                    replyDelete(data)
                }
            },null,null, menuList)
    }

    /**
     * Playback continues only if VoiceManager is playing and playVoicePosition is within
     * first..second. Example: with rows 3 to 8 visible, playing row 5 keeps going. After scrolling
     * to rows 6 to 12, it is stopped and this play button is deselected. When nothing is playing,
     * stop runs too.
     */
    fun voiceRecordingStop(first: Int, second: Int, img_play: ImageView) {
        if (VoiceManager.getInstance().isPlay && first <= playVoicePosition && second >= playVoicePosition) {
        } else {
            img_play.setSelected(false)
            VoiceManager.getInstance().showProgressPercent(false)
            VoiceManager.getInstance().stop()
        }
    }

    /**
     * Fetches page metadata for url and fills the preview card. The card's layout is tagged with
     * url so the later callback can check that this holder still shows the same link. A result
     * with content is stored both in VideoLinkDataBase and in the LinkUrlManager memory cache.
     */
    fun metadataCrawling(
        url: String?,
        layout: LinearLayout,
        thumbnail: ImageView,
        title: TextView,
        desc: TextView,
        text_url: TextView,
        preloadingLayouts: ArrayList<FrameLayout>?
    ) {
        // crawling description set param - thumbnail, title, desc
        layout.tag = url

        // The callback keeps its own references to the views it must fill once the crawl finishes.
        var textCallBack = object : VideoLinkPreviewCallback{
            var videoThumbnail:ImageView = thumbnail
            var videoTitle:TextView = title
            var videoDesc: TextView = desc
            var videoUrl:TextView = text_url

            override fun onPre() {}
            // When sourceContent is null, nothing is shown or cached, and the placeholders set
            // visible by bind stay up.
            override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
                // These locals only feed the debug logs. The view updates below read content
                // directly.
                var title = ""
                if(sourceContent?.title != null){
                    title = sourceContent.title
                }
                LogUtil.d("VideoLinkPreviewCallback", "title = $title")

                var desciption = ""
                if(sourceContent?.description != null){
                    desciption = sourceContent.description
                }
                LogUtil.d("VideoLinkPreviewCallback", "description = $desciption")

                var linkUrl = ""
                if(sourceContent?.url != null){
                    linkUrl = sourceContent.url
                }
                LogUtil.d("VideoLinkPreviewCallback", "url = $linkUrl")

                var images: Any = ""
                if(sourceContent?.images != null){
                    images = sourceContent.images
                }
                LogUtil.d("VideoLinkPreviewCallback", "images = $images")

                sourceContent?.let { content ->
                    preloadingLayouts?.takeIf { layout.tag == url }?.let {
                        layout.visibility = View.VISIBLE
                        // Fallback text is used when the page gives no title, description or
                        // canonical URL.
                        if (content.title == null || content.title.isEmpty()){
                            this.videoTitle.text = "Youtube"
                        } else {
                            this.videoTitle.text = content.title
                        }

                        if (content.description == null || content.description.isEmpty()){
                            this.videoDesc.text = context.getString(R.string.click_here_to_check_the_link)
                        } else {
                            this.videoDesc.text = content.description
                        }

                        if (content.cannonicalUrl == null || content.cannonicalUrl.isEmpty()){
                            this.videoUrl.text = "youtu.be"
                        } else {
                            this.videoUrl.text = content.cannonicalUrl
                        }

                        // Only the first crawled image is loaded as the thumbnail.
                        if (content.images.size > 0) {
                            val img = content.images.get(0)
                            Glide.with(this@LessonAdapter.context).load(img).asBitmap().into(this.videoThumbnail)
                        }

                        // The placeholders are hidden only after the real values are in place.
                        for (v in preloadingLayouts){
                            v.visibility = View.GONE
                        }
                    }

                    // The memory cache decides between insert and update in the database. After
                    // that, the memory cache is always refreshed, so later binds of this url hit
                    // the cache path in bind.
                    if (LinkUrlManager.getInstance(this@LessonAdapter.context).getData(url) == null) {
                        VideoLinkDataBase.getInstance(this@LessonAdapter.context)!!
                            .setData(this@LessonAdapter.context, url, content)
                    } else {
                        VideoLinkDataBase.getInstance(this@LessonAdapter.context)!!
                            .update(this@LessonAdapter.context, url, content)
                    }
                    LinkUrlManager.getInstance(this@LessonAdapter.context).setData(url, content)
                }


            }

        }

        // The preview result arrives later through textCallBack, not as a return value.
        TextCrawler().makePreview(textCallBack, url)


    }

    /**
     * Pass the list size from before the append. Example: 20 items, then 10 added, notifies 10
     * inserted starting at position 20.
     */
    fun notifyItemRangeInserted(totalItemCount: Int) {
        notifyItemRangeInserted(totalItemCount, lessondata.size - totalItemCount)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the cell itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LessonAdapter.Holder {
        val v = LayoutInflater.from(context).inflate(R.layout.lesson_replylist_cell, parent, false)
        return Holder(v)
    }

    /**
     * Uses holder.adapterPosition both for the data lookup and as the position captured by the
     * click handlers.
     */
    override fun onBindViewHolder(holder: LessonAdapter.Holder, position: Int) {

        holder.bind(lessondata[holder.adapterPosition],context,holder.adapterPosition)
    }

    /**
     * Turns every URL found by UrlParserUtil into a clickable span on content and returns the
     * first URL, or "" when there is none. Each match is a map whose "start", "end" and "String"
     * values are strings. The cast needs content.text to be a Spannable, otherwise it throws
     * ClassCastException.
     */
    fun outlinkParsing(layout: LinearLayout, content: TextView): String {

        val spannable = content.text as Spannable

        var urlDatas = UrlParserUtil.getMatchedUrl(content.text.toString())

        var isFirst = false

        var url = ""

        for (data in urlDatas){
            val spanStart = data.getValue("start")
            val spanEnd = data.getValue("end")
            val outLink = data.getValue("String")
            if (!isFirst){
                isFirst = true
                url = outLink
            }

            // Each match gets its own span, which carries that match's URL.
            val clickableSpan = OutLinkClickableSpan(outLink)

            // The offsets come from the matcher and are parsed to Int. INCLUSIVE_INCLUSIVE lets
            // the span grow if text is typed at either edge.
            spannable.setSpan(
                clickableSpan,
                spanStart.toInt(),
                spanEnd.toInt(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )

            // Linkify also adds its own web URL spans. LinkMovementMethod is what makes spans in
            // the TextView respond to taps.
            Linkify.addLinks(spannable, Linkify.WEB_URLS)
            content.movementMethod = LinkMovementMethod()

            // Each match subscribes a click on layout (the video link card) that runs its span's
            // onClick, so tapping the card opens the link.
            RxView.clicks(layout).subscribe({click -> clickableSpan.onClick(layout)})
        }

        return url
    }

    /**
     * An inner class, so bind can read and write adapter state (prePinImg, playVoicePosition,
     * layoutManager) and call adapter methods. All views are looked up once per holder and reused
     * across binds.
     */
    inner class Holder(itemView: View?) : RecyclerView.ViewHolder(itemView!!){

        val layout_root = itemView?.findViewById<FrameLayout>(R.id.lesson_replylist_cell_layout_root)

        val img_profile = itemView?.findViewById<CircleImageView>(R.id.lesson_replylist_cell_img_profile_thumbnail)
        val text_name = itemView?.findViewById<TextView>(R.id.lesson_replylist_cell_text_name)
        val text_pro = itemView?.findViewById<TextView>(R.id.lesson_replylist_cell_text_pro)
        val text_time = itemView?.findViewById<TextView>(R.id.lesson_replylist_cell_text_time)
        val text_desc = itemView?.findViewById<TextView>(R.id.lesson_replylist_cell_text_desc)
        val text_desc_dummy = itemView?.findViewById<ImageView>(R.id.lesson_replylist_cell_text_desc_dummy)

        val layout_voice = itemView?.findViewById<FrameLayout>(R.id.lesson_replylist_cell_layout_voice)
        val layout_file = itemView?.findViewById<FrameLayout>(R.id.lesson_replylist_cell_layout_file)
        val layout_pin = itemView?.findViewById<FrameLayout>(R.id.lesson_replylist_cell_layout_pin_with_content)
        val layout_videoLink = itemView?.findViewById<LinearLayout>(R.id.lesson_replylist_cell_layout_videoLink)

        val btn_play = itemView?.findViewById<FrameLayout>(R.id.lesson_replylist_cell_btn_voiceplay)
        val img_play = itemView?.findViewById<ImageView>(R.id.lesson_replylist_cell_img_voiceplay)
        var progress_voice = itemView?.findViewById<ProgressBar>(R.id.lesson_replylist_cell_progress_voiceplay)
        var text_voiceTime = itemView?.findViewById<TextView>(R.id.lesson_replylist_cell_text_voice_time)
        val img_file = itemView?.findViewById<GDRImageView>(R.id.lesson_replylist_cell_img_file)
        val icon_file = itemView?.findViewById<ImageView>(R.id.lesson_replylist_cell_ico_file)

        val lesson_replylist_cell_layout_pin_img = itemView?.findViewById<GDRImageView>(R.id.lesson_replylist_cell_layout_pin_img)
        val img_pin_with_voice = itemView?.findViewById<GDRImageView>(R.id.lesson_replylist_cell_img_pin_with_voice)
        val img_pin_with_content = itemView?.findViewById<GDRImageView>(R.id.lesson_replylist_cell_img_pin_with_content)

        val img_videoLink = itemView?.findViewById<ImageView>(R.id.lesson_replylist_cell_img_videoLink)
        val text_videoLink_title = itemView?.findViewById<TextView>(R.id.lesson_replylist_cell_text_videoLink_title)
        val text_videoLink_desc = itemView?.findViewById<TextView>(R.id.lesson_replylist_cell_text_videoLink_desc)
        val text_videoLink_url = itemView?.findViewById<TextView>(R.id.lesson_replylist_cell_text_videoLink_url)

        val img_preloading_videoLink =  itemView?.findViewById<FrameLayout>(R.id.lesson_replylist_cell_img_preloading_videoLink)
        val text_preloading_videoLink_title =  itemView?.findViewById<FrameLayout>(R.id.lesson_replylist_cell_img_videoLink_preloading_title)
        val text_preloading_videoLink_desc =  itemView?.findViewById<FrameLayout>(R.id.lesson_replylist_cell_text_videoLink_preloading_desc)
        val text_preloading_videoLink_url =  itemView?.findViewById<FrameLayout>(R.id.lesson_replylist_cell_text_videoLink_preloading_url)

        val img_underline = itemView?.findViewById<ImageView>(R.id.lesson_replylist_cell_underline)


        /**
         * Holders are reused, so every section is first reset to its default. Without this,
         * visibility, text, progress and tags from the previous reply would show through. After
         * the reset, the type switch, the data fill-in, the click handlers, the underline and the
         * playback check run in that order.
         */
        fun bind(data: LessonReplyData, context: Context, position: Int) {

            layout_voice?.visibility = View.GONE
            layout_file?.visibility = View.GONE
            layout_pin?.visibility = View.GONE
            text_desc?.visibility = View.GONE
            text_desc_dummy?.visibility = View.GONE
            text_pro?.visibility = View.GONE
            img_file?.visibility = View.GONE
            img_pin_with_voice?.visibility =  View.GONE
            lesson_replylist_cell_layout_pin_img?.setSelected(false)

            // Clearing the tag makes a pending crawl from an earlier bind fail its tag check, so
            // it cannot fill this card.
            layout_videoLink!!.visibility = View.GONE
            layout_videoLink.tag = null
            text_videoLink_title!!.text = ""
            text_videoLink_desc!!.text = ""
            text_videoLink_url!!.text = ""
            img_underline?.visibility = View.VISIBLE

            // The placeholders stay visible until a cached or crawled preview replaces them.
            img_preloading_videoLink?.visibility = View.VISIBLE
            text_preloading_videoLink_title?.visibility = View.VISIBLE
            text_preloading_videoLink_desc?.visibility = View.VISIBLE
            text_preloading_videoLink_url?.visibility = View.VISIBLE

            progress_voice!!.progress = 0
            img_play!!.setSelected(false)

            // In these branches, a leading "t" shows the text and a leading "v" shows the voice
            // bar. "p" adds the pin, and "l" adds the file section. Any other value leaves every
            // section hidden.
            when(data.qnaType){
                "t" ->  {
                    text_desc?.visibility = View.VISIBLE
                }

                "v" ->  {
                    layout_voice?.visibility = View.VISIBLE
                }

                "tp" -> {
                    text_desc?.visibility = View.VISIBLE
                    layout_pin?.visibility = View.VISIBLE
                    text_desc_dummy?.visibility = View.VISIBLE
                }

                "vp" -> {
                    layout_voice?.visibility = View.VISIBLE
                    img_pin_with_voice?.visibility =  View.VISIBLE
                }

                "tl" -> {
                    text_desc?.visibility = View.VISIBLE
                    layout_file?.visibility = View.VISIBLE
                    text_desc_dummy?.visibility = View.VISIBLE
                }

                "vl" -> {
                    layout_voice?.visibility = View.VISIBLE
                    layout_file?.visibility = View.VISIBLE
                }

                "tpl" -> {
                    text_desc?.visibility = View.VISIBLE
                    layout_pin?.visibility = View.VISIBLE
                    layout_file?.visibility = View.VISIBLE
                    text_desc_dummy?.visibility = View.VISIBLE
                }

                "vpl" -> {
                    layout_voice?.visibility = View.VISIBLE
                    img_pin_with_voice?.visibility =  View.VISIBLE
                    layout_file?.visibility = View.VISIBLE
                }
            }

            // The progress bar's max is set to the reply's voiceTime, which must be numeric. The
            // tag ties the bar to this reply for VoiceManager.
            if(data.voiceUrl != null && data.voiceUrl?.length != 0){
                progress_voice!!.max = 0
                progress_voice!!.progress = 0
                progress_voice!!.max = data.voiceTime.toInt()
                progress_voice!!.setTag(data)
                VoiceManager.getInstance().setTimerText(data.voiceTime.toLong(),text_voiceTime)
            }

            // Text types put the pin thumbnail into the content-pin image. Voice types put it into
            // the image beside the voice bar.
            if(data.pinUrl != null && data.pinUrl?.length != 0){
                if(data.qnaType.startsWith("t")){
                    img_pin_with_content?.loadImage(data.pinThumbnailUrl,ImageView.ScaleType.CENTER_CROP)
                }else{
                    img_pin_with_voice?.loadImage(data.pinThumbnailUrl,ImageView.ScaleType.CENTER_CROP)
                }
            }

            // The file icon follows refUrl: "jpg" gives the image icon, and any "mp" (for example
            // mp4 or mp3) gives the video icon. Other values do not set the icon here.
            if(data.refThumbnailUrl != null && data.refThumbnailUrl?.length != 0){
                img_file?.loadImage(data.refThumbnailUrl,ImageView.ScaleType.CENTER_CROP)
                img_file?.visibility = View.VISIBLE
                if(data.refUrl != null && data.refUrl?.length != 0){

                    if(data.refUrl!!.contains("jpg")){
                        icon_file?.setImageResource(R.drawable.ico_files_img)

                    }else if(data.refUrl!!.contains("mp")) {
                        icon_file?.setImageResource(R.drawable.ico_files_video)
                    }
                }

            }

            // The preview card is considered only when the text has content, and only the first
            // URL found in it is used.
            if(data.content != null && data.content?.length != 0){
                text_desc?.let {
                    text_desc.text = data.content
                }

                var outLinkUrl = outlinkParsing(layout_videoLink!!,text_desc!!)

                if (outLinkUrl.isNotEmpty() && isCheckUtubeLink(outLinkUrl)){
                    layout_videoLink.visibility = View.VISIBLE
                    // A cache hit fills the card at once with no network call. A miss crawls the
                    // page, with the placeholders showing meanwhile.
                    var videoLink = LinkUrlManager.getInstance(context).getData(outLinkUrl)
                    if (videoLink == null){
                        var preloadingLayouts = ArrayList<FrameLayout>()
                        preloadingLayouts.add(img_preloading_videoLink!!)
                        preloadingLayouts.add(text_preloading_videoLink_title!!)
                        preloadingLayouts.add(text_preloading_videoLink_desc!!)
                        preloadingLayouts.add(text_preloading_videoLink_url!!)

                        metadataCrawling(outLinkUrl,layout_videoLink,img_videoLink!!,text_videoLink_title,text_videoLink_desc,text_videoLink_url, preloadingLayouts)

                    } else {
                        img_preloading_videoLink?.visibility = View.GONE
                        text_preloading_videoLink_title?.visibility = View.GONE
                        text_preloading_videoLink_desc?.visibility = View.GONE
                        text_preloading_videoLink_url?.visibility = View.GONE

                        text_videoLink_title.text = videoLink.title
                        text_videoLink_desc.text = videoLink.description
                        text_videoLink_url.text = videoLink.cannonicalUrl

                        // A null first image is skipped, so Glide is never given a null URL.
                        if (!videoLink.images.isEmpty()){
                            var imageUrl = videoLink.images[0]
                            var thumbnailImg = img_videoLink
                            var currentContext = context
                            if (imageUrl != null){
                                Glide.with(currentContext).load(imageUrl).asBitmap().into(thumbnailImg)
                            }
                        }
                    }


                } else {
                    // Text with no URL, or whose first URL is not a YouTube-style link, hides the
                    // card.
                    layout_videoLink.visibility = View.GONE
                }
            }

            data.uploadTime?.let {
                if(data.uploadTime?.length != 0){
                    text_time?.let {
                        text_time.text = data.uploadTime
                    }
                }
            }

            // "Y" matches case-insensitively. Such replies show the pro nickname, the pro label
            // and the uploaded profile image. Other replies show the user nickname with a nick
            // image chosen from userNo.
            if(data.affiliationStatus.equals("Y", true)) {
                text_name?.let {
                    text_name.text = data.proNickName
                }
                text_pro?.visibility = View.VISIBLE
                img_profile?.loadImage(data.profileImage,ImageView.ScaleType.CENTER_CROP)
            }else{
                text_name?.let {
                    text_name.text = data.usrNickName
                }
                NickImageUtil.loadNickImage(context,img_profile,data.userNo.toInt())
            }

            // The long-click handler reads the reply back from this tag.
            layout_root?.setTag(data)

            // The menu opens only when the reply's userNo equals the logged-in user's number as a
            // string. Everyone else's long press does nothing.
            RxView.longClicks(layout_root!!).subscribe({click ->
                val data = layout_root?.tag as LessonReplyData
                if(data.userNo == Auth.getLoginUserInfo(context).userNo.toString()){
                    showMoreAlert(data)
                }
            })

            // A selected play image means this bar is playing, so a click pauses. Otherwise it
            // records this position and starts the reply's voice.
            RxView.clicks(btn_play!!).subscribe({ click ->
                if(img_play!!.isSelected){
                    VoiceManager.getInstance().pause()
                }else{
                    progress_voice!!.setTag(data)
                    playVoicePosition = position;
                    VoiceManager.getInstance().play(data.voiceUrl, progress_voice, img_play)
                }
            })

            // Clicking the voice area works like the play button. If a pin exists, it also asks
            // the host to show the pin at pinTime.
            RxView.clicks(layout_voice!!).subscribe({ click ->

                if(img_play!!.isSelected){
                    VoiceManager.getInstance().pause()
                }else{
                    progress_voice!!.setTag(data)
                    playVoicePosition = position;
                    VoiceManager.getInstance().play(data.voiceUrl,progress_voice, img_play)
                }

                if(data.pinUrl != null){
                    try {
                        (context as LessonActivity).selectShowingPinData(data.pinTime!!.toInt(),data.pinUrl!!)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            })

            // The previous pin image is deselected before this one is selected, and the host is
            // told which pin time and URL to show. A non-numeric or null pinTime throws inside the
            // try and is only logged.
            RxView.clicks(layout_pin!!).subscribe({ click ->

                if(data.pinUrl != null){
                    try {
                        if(prePinImg != null){
                            prePinImg?.setSelected(false)
                        }
                        (lesson_replylist_cell_layout_pin_img)?.setSelected(true)
                        prePinImg = lesson_replylist_cell_layout_pin_img

                        (context as LessonActivity).selectShowingPinData(data.pinTime!!.toInt(),data.pinUrl!!)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            })

            // Combines the pin click and the voice toggle. The pin highlight and playback change
            // before the host is asked to show the pin.
            RxView.clicks(img_pin_with_voice!!).subscribe({ click ->

                if(data.pinUrl != null){
                    try {
                        if(prePinImg != null){
                            prePinImg?.setSelected(false)
                        }
                        (lesson_replylist_cell_layout_pin_img)?.setSelected(true)
                        prePinImg = lesson_replylist_cell_layout_pin_img

                        if(img_play!!.isSelected){
                            VoiceManager.getInstance().pause()
                        }else{
                            progress_voice!!.setTag(data)
                            playVoicePosition = position;
                            VoiceManager.getInstance().play(data.voiceUrl,progress_voice, img_play)
                        }

                        (context as LessonActivity).selectShowingPinData(data.pinTime!!.toInt(),data.pinUrl!!)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            })

            // The opener type is video only when refUrl contains "mp4". A null, empty or other
            // refUrl opens as an image.
            RxView.clicks(layout_file!!).subscribe({ click ->
                val i = Intent(context,ReferenceItemActionActivity::class.java)
                i.putExtra(ReferenceRoomData.URL,data.refUrl)

                if(data.refUrl == null || data.refUrl?.length == 0){
                    i.putExtra(ReferenceRoomData.TYPE,ReferenceRoomData.TYPE_IMAGE)
                }else if(data.refUrl!!.contains("mp4")){
                    i.putExtra(ReferenceRoomData.TYPE,ReferenceRoomData.TYPE_VIDEO)
                }else{
                    i.putExtra(ReferenceRoomData.TYPE,ReferenceRoomData.TYPE_IMAGE)
                }
                context.startActivity(i)
            })

            // The last row hides its divider. Because the reset set it visible, a row that is no
            // longer last gets it back.
            if(position == itemCount - 1){
                img_underline?.visibility = View.GONE
            }

            // This runs on every bind, so scrolling the playing reply out of view stops its
            // playback.
            val first = layoutManager.findFirstVisibleItemPosition()
            val second = layoutManager.findLastVisibleItemPosition()

            voiceRecordingStop(first, second, img_play!!)

        }


    }



    /**
     * onClick rewrites url in place. A second click sees "calvoto-gdr" already present and opens
     * the same address without wrapping it again.
     */
    open class OutLinkClickableSpan(outLink:String) : ClickableSpan() {
        /**
         * onClick replaces this value, so every later click reuses the wrapped form.
         */
        var url : String = outLink
        override fun onClick(widget: View) {
            if(!url.contains("calvoto-gdr")) {
                if(!url.contains("http")) {
                    url = "http://$url"
                }
                url = "calvoto-gdr://viewOpen?url=$url&navi=1"
            }
            // A new web view is built only to run the ViewOpen plugin, which gets the parsed link
            // and the activity class to open. Both plugins run on the shared thread pool.
            val webView = UltronWebView(widget.context)
            val viewOpen = ViewOpen(webView, Uri.parse(url),
                CustomUltronWebActivity::class.java)
            viewOpen.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

            // The title, titleColor and backgroundColor parameters are all passed empty.
            val setWebViewTitle = SetWebViewTitle(webView,
                Uri.parse("calvoto-gdr://SetWebViewtitle?title=&titleColor=&backgroundColor="))
            setWebViewTitle.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

}
