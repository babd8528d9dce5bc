/*
 * Gson fills data from the JSON key data; a reply without that key leaves the field null.
 */
package result;

import com.calvoto.nasmo.network.res.Result;
import com.google.gson.annotations.SerializedName;

/**
 * The "results" part of the nasmo info reply: its "data" holds the clip as "entity".
 */
public class Results {
    @SerializedName("data")
    public Result data;
}
