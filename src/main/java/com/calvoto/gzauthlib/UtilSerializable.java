/*
 * Saves and loads objects as files in the app's private storage, either with Java serialization or
 * as Gson JSON. Every name passes through getFileName, so both formats share one namespace:
 * writing JSON and then reading the same name as a serialized object fails.
 */
package com.calvoto.gzauthlib;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UtilSerializable {

    private static String getFileName(String filename) {
        return filename + ".data";
    }

    /**
     * openFileOutput with MODE_PRIVATE replaces any existing file. The data must be Serializable,
     * or writeObject throws NotSerializableException.
     */
    public static void writeSerializeObject(Context context, String filename, Object data)	 throws IOException {
		FileOutputStream fos = context.openFileOutput(getFileName(filename), Context.MODE_PRIVATE);
		ObjectOutputStream os = new ObjectOutputStream(fos);
		os.writeObject(data);
		os.close();
    }
    
    /**
     * Throws FileNotFoundException when nothing was written under this name; the caller casts the
     * returned Object.
     */
    public static Object readSerializeObject(Context context, String filename)	 throws IOException, ClassNotFoundException, FileNotFoundException{
		FileInputStream fis;
		fis = context.openFileInput(getFileName(filename));
		ObjectInputStream os = new ObjectInputStream(fis);
		Object readObj = os.readObject();
		os.close();
		return readObj;
    }
    
    public static void writeJsonFromObject(Context context, String filename, Object data) throws Exception {
		Gson gson = new Gson();	
		// getBytes uses the platform default charset and readJsonToObject decodes with that same
		// default, so the two must stay paired.
		byte [] buffer = gson.toJson(data).getBytes();
		FileOutputStream fos = context.openFileOutput(getFileName(filename), Context.MODE_PRIVATE);
		fos.write(buffer);
		fos.close();
	}
    
    public static <T> T readJsonToObject(Context context, String filename, TypeToken<T> typeToken) throws IOException {
		FileInputStream fis = context.openFileInput(getFileName(filename));
		InputStreamReader inputStreamReader = new InputStreamReader(fis);
		JsonReader jsonReader = new JsonReader(inputStreamReader);
		Gson gson = new Gson();
		T result = gson.fromJson(jsonReader, typeToken.getType());
		
		jsonReader.close();
		return result;
	}
    
}
