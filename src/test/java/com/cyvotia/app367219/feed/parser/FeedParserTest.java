/*
 * Checks how FeedParser turns an XML stream into a Feed whose entries are Entity objects. The
 * Feed's url is always the url passed to parse, not any link in the document. Each test builds the
 * XML inline: one RSS 2.0 channel with media, geo, dc and content namespaces, one Atom feed with
 * the same fields, and two documents that must throw.
 */
package com.cyvotia.app367219.feed.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.cyvotia.app367219.feed.components.Entity;
import com.cyvotia.app367219.feed.components.Feed;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;

import org.junit.Test;

/** The parser FeedModule hands every downloaded feed to: RSS 2.0 items and Atom entries into Entities. */
public class FeedParserTest {

    /**
     * The url the caller asked for; the channel's own link must not replace it.
     */
    private static final String URL = "http://localhost:8080/feeds/requested.xml";

    private static Feed parse(String xml) throws Exception {
        // Encoded as UTF-8 bytes, because the parser reads a stream rather than a string.
        return new FeedParser().parse(URL, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void rssItemsGiveEveryFieldTheRowsAndEntryPagesShow() throws Exception {
        Feed feed = parse("<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\""
                + " xmlns:georss=\"http://www.georss.org/georss\" xmlns:geo=\"http://www.w3.org/2003/01/geo/wgs84_pos#\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">"
                + "<channel><title>Demo</title><link>http://localhost:8080/site/</link>"
                + "<item><title>First</title><link>http://localhost:8080/a.html</link><guid>tag:a</guid>"
                + "<description><![CDATA[<p>Short &amp; <b>bold</b></p>]]></description>"
                + "<content:encoded><![CDATA[<p>Full text</p>]]></content:encoded>"
                + "<author>ed@example.com (Ed)</author><pubDate>Tue, 10 Jun 2003 04:00:00 GMT</pubDate>"
                + "<media:thumbnail url=\"http://localhost:8080/t.png\"/>"
                + "<enclosure url=\"http://localhost:8080/a.mp3\" type=\"audio/mpeg\" length=\"1\"/>"
                + "<media:content url=\"http://localhost:8080/v.mp4\" type=\"video/mp4\"/>"
                + "<media:content url=\"http://localhost:8080/big.jpg\" medium=\"image\"/>"
                + "<georss:point>48.8584 2.2945</georss:point></item>"
                + "<item><title>Second</title><guid isPermaLink=\"false\">tag:b</guid><dc:creator>Bo</dc:creator>"
                + "<geo:lat>51.5</geo:lat><geo:long>-0.12</geo:long></item>"
                + "</channel></rss>");

        assertEquals(URL, feed.getUrl());
        assertEquals("Demo", feed.getTitle());
        assertEquals(2, feed.getEntries().size());

        Entity first = (Entity) feed.getEntries().get(0);
        assertEquals("http://localhost:8080/a.html", first.getUrl());
        assertEquals("First", first.getTitle());
        // The description's markup is stripped and its entity decoded: "<p>Short &amp;
        // <b>bold</b></p>" becomes "Short & bold".
        assertEquals("Short & bold", first.getSummary());
        // content:encoded is kept as HTML, unlike the summary.
        assertEquals("<p>Full text</p>", first.getContent());
        assertEquals("ed@example.com (Ed)", first.getAuthorName());
        // The RFC 822 pubDate is compared as epoch milliseconds, which avoids time zone
        // formatting.
        assertEquals(Instant.parse("2003-06-10T04:00:00Z").toEpochMilli(), first.getPubdate().getTime());
        assertEquals("http://localhost:8080/t.png", first.getThumbnailUrl());
        // The enclosure supplies the audio url; media:content of type video/mp4 supplies the video
        // url, and media:content with medium="image" supplies the image url.
        assertEquals("http://localhost:8080/a.mp3", first.getPlayableAudioUrl());
        assertEquals("http://localhost:8080/v.mp4", first.getPlayableVideoUrl());
        assertEquals("http://localhost:8080/big.jpg", first.getImageUrl());
        // The georss:point "48.8584 2.2945" splits on the space into latitude and longitude
        // strings.
        assertEquals("48.8584", first.getGeoPointLat());
        assertEquals("2.2945", first.getGeoPointLong());

        // No link: the guid is the url; no description or content: content is empty, never null.
        Entity second = (Entity) feed.getEntries().get(1);
        // The guid becomes the url even though isPermaLink is false.
        assertEquals("tag:b", second.getUrl());
        assertEquals("", second.getContent());
        assertEquals("Bo", second.getAuthorName());
        // Separate geo:lat and geo:long elements fill the same two fields as a georss:point.
        assertEquals("51.5", second.getGeoPointLat());
        assertEquals("-0.12", second.getGeoPointLong());
        // Without an enclosure the audio url is null, while the content falls back to "".
        assertNull(second.getPlayableAudioUrl());
    }

    @Test
    public void atomEntriesGiveTheSameFields() throws Exception {
        Feed feed = parse("<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:m=\"http://search.yahoo.com/mrss/\">"
                + "<title>Atom demo</title><link href=\"http://localhost:8080/atom/\"/>"
                + "<entry><title>One</title><id>urn:one</id>"
                + "<link rel=\"alternate\" href=\"http://localhost:8080/one.html\"/>"
                + "<link rel=\"enclosure\" type=\"image/png\" href=\"http://localhost:8080/one.png\"/>"
                + "<summary>Sum</summary><content type=\"html\">&lt;p&gt;Body&lt;/p&gt;</content>"
                + "<author><name>Ann</name></author><updated>2024-01-02T03:04:05Z</updated>"
                + "<m:thumbnail url=\"http://localhost:8080/one_t.png\"/></entry>"
                + "<entry><title>Two</title><id>urn:two</id><summary>Only a summary</summary></entry>"
                + "</feed>");

        assertEquals(URL, feed.getUrl());
        assertEquals("Atom demo", feed.getTitle());
        Entity one = (Entity) feed.getEntries().get(0);
        // The rel="alternate" link gives the url; the rel="enclosure" link with an image type
        // gives the image url.
        assertEquals("http://localhost:8080/one.html", one.getUrl());
        assertEquals("One", one.getTitle());
        assertEquals("Sum", one.getSummary());
        // The html-typed content arrives escaped and is unescaped once: "&lt;p&gt;Body&lt;/p&gt;"
        // becomes "<p>Body</p>".
        assertEquals("<p>Body</p>", one.getContent());
        assertEquals("Ann", one.getAuthorName());
        // Atom's updated serves as the pubdate when there is no published element.
        assertEquals(Instant.parse("2024-01-02T03:04:05Z").toEpochMilli(), one.getPubdate().getTime());
        assertEquals("http://localhost:8080/one_t.png", one.getThumbnailUrl());
        assertEquals("http://localhost:8080/one.png", one.getImageUrl());

        Entity two = (Entity) feed.getEntries().get(1);
        assertEquals("urn:two", two.getUrl());
        // With no content element, the content falls back to the summary.
        assertEquals("Only a summary", two.getContent());
    }

    @Test
    public void aDocumentItCannotReadThrows() {
        // Not well formed; well formed but neither RSS nor Atom.
        String[] unreadable = { "<rss><channel><item></channel></rss>", "<html><body/></html>" };
        for (String xml : unreadable) {
            try {
                // Any exception counts, so the test does not depend on which one the parser
                // throws.
                parse(xml);
                fail("parsed: " + xml);
            } catch (Exception expected) {
                // the feed load ends as a failure
            }
        }
    }
}
