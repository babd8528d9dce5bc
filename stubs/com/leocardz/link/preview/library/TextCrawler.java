/*
 * Stand-in for the link-preview library's crawler (com.leocardz:link-preview, not served here).
 * makePreview fetches the page in the background and hands the HTML to jsoup: the title (og:title,
 * else <title>), the description (og:description, else the description meta), the images
 * (og:image, else the page's <img> sources, made absolute) and the canonical URL (the page's host).
 * The callback runs on the main thread: onPre before the fetch, onPos with the content after it
 * (isNull is true when the page could not be read).
 */
package com.leocardz.link.preview.library;

import android.net.Uri;
import android.os.AsyncTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class TextCrawler {

    private static final int TIMEOUT_MS = 10000;

    public void makePreview(final LinkPreviewCallback callback, final String url) {
        new AsyncTask<Void, Void, SourceContent>() {
            @Override
            protected void onPreExecute() {
                callback.onPre();
            }

            @Override
            protected SourceContent doInBackground(Void... params) {
                return crawl(url);
            }

            @Override
            protected void onPostExecute(SourceContent content) {
                // A page that cannot be read gives onPos null content here, where the library
                // passes a SourceContent object with isNull true.
                callback.onPos(content, content == null);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static SourceContent crawl(String url) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        // The whole string is taken as the address, where the library's crawler first picks a URL
        // out of text that may hold other words.
        String pageUrl = url.trim();
        if (!pageUrl.contains("://")) {
            pageUrl = "http://" + pageUrl;
        }
        Document document;
        try {
            document = Jsoup.connect(pageUrl).timeout(TIMEOUT_MS).followRedirects(true).get();
        } catch (Exception e) {
            return null;
        }
        SourceContent content = new SourceContent();
        content.setUrl(pageUrl);
        String title = meta(document, "og:title");
        content.setTitle(title.isEmpty() ? document.title() : title);
        String description = meta(document, "og:description");
        content.setDescription(description.isEmpty() ? meta(document, "description") : description);
        for (Element image : document.select("meta[property=og:image], meta[name=og:image]")) {
            addImage(content, image.absUrl("content"));
        }
        if (content.getImages().isEmpty()) {
            for (Element image : document.select("img[src]")) {
                addImage(content, image.absUrl("src"));
            }
        }
        String host = Uri.parse(document.location()).getHost();
        content.setCannonicalUrl(host == null ? "" : host.replaceFirst("^www\\.", ""));
        return content;
    }

    private static String meta(Document document, String name) {
        Element element = document.selectFirst("meta[property=" + name + "], meta[name=" + name + "]");
        return element == null ? "" : element.attr("content").trim();
    }

    private static void addImage(SourceContent content, String imageUrl) {
        if (!imageUrl.isEmpty() && !content.getImages().contains(imageUrl)) {
            content.getImages().add(imageUrl);
        }
    }
}
