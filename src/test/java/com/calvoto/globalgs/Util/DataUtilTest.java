/*
 * Checks DataUtil's two readers the way the app's lesson code uses them. The first test covers the
 * query map built from a scheme URL: percent-decoding, the prefix before "?", empty input and keys
 * without values. The second turns a JSON reply into nested HashMaps and ArrayLists, feeds an
 * entry to LessonReplyData, and confirms that text that is not JSON throws.
 */
package com.calvoto.globalgs.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calvoto.globalgs.lesson.lesson.reply.LessonReplyData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DataUtilTest {

    @Test
    public void schemeParserReadsTheQueryOfASchemeUrl() {
        // As GateWayActivity and LessonActivity hand it: the whole URL, or the part after "scheme://".
        HashMap<String, String> values = DataUtil.schemeParser(
                "gdr://open?view=lessonDetail&lessonSeq=12&title=%EB%A0%88%EC%8A%A8+1&url=http%3A%2F%2Fa.b%2Fc%3Fd%3De");
        // Values come back percent-decoded, with + read as a space in the title.
        assertEquals("lessonDetail", values.get("view"));
        assertEquals("12", values.get("lessonSeq"));
        assertEquals("레슨 1", values.get("title"));
        assertEquals("http://a.b/c?d=e", values.get("url"));
        // The part before "?" is ignored, so passing the whole URL or only the part after the
        // scheme gives an equal map.
        assertEquals(values, DataUtil.schemeParser(
                "open?view=lessonDetail&lessonSeq=12&title=%EB%A0%88%EC%8A%A8+1&url=http%3A%2F%2Fa.b%2Fc%3Fd%3De"));
        // Empty input gives an empty map, and a key with no "=" maps to the empty string.
        assertTrue(DataUtil.schemeParser("").isEmpty());
        assertEquals("", DataUtil.schemeParser("open?inputEnabled").get("inputEnabled"));
    }

    @Test
    public void parseJsonGivesMapsAndListsAsUploadFinishReadsThem() throws Exception {
        String response = "{\"code\":\"0\",\"status\":\"success\",\"entitys\":[{\"qnaSeq\":12,"
                + "\"content\":\"hi\",\"pinUrl\":null,\"meta\":{\"tags\":[1,2.5,\"x\"]}}]}";
        HashMap<String, Object> result = DataUtil.parseJSON(new ByteArrayInputStream(response.getBytes("UTF-8")));
        assertEquals("0", result.get("code").toString());

        // LessonActivity.uploadFinish: entitys as ArrayList, its items as HashMap, into LessonReplyData.
        HashMap<?, ?> entity = (HashMap<?, ?>) ((ArrayList<?>) result.get("entitys")).get(0);
        LessonReplyData data = new LessonReplyData();
        data.setData(entity);
        // The JSON number 12 reaches LessonReplyData as the text "12".
        assertEquals("12", data.qnaSeq);
        assertEquals("hi", data.content);
        assertNull(data.pinUrl);
        // A JSON null does not become a null value in the map; the key is left out entirely, which
        // is why pinUrl stays null.
        assertFalse(entity.containsKey("pinUrl"));

        ArrayList<?> tags = (ArrayList<?>) ((HashMap<?, ?>) entity.get("meta")).get("tags");
        // A mixed array keeps its order and types: 1 as an integer, 2.5 as a decimal and x as
        // text.
        assertEquals("[1, 2.5, x]", tags.toString());
        assertEquals("12", DataUtil.getString(entity, "qnaSeq"));
        assertNull(DataUtil.getString(entity, "missing"));

        try {
            // The String overload rejects text that is not JSON with org.json's JSONException.
            DataUtil.parseJSON("<html>502</html>");
            fail("not JSON");
        } catch (org.json.JSONException expected) {
        }
    }
}
