/*
 * Parses a feed with a namespace-aware SAX reader whose handler keeps a stack of open element
 * names and a text buffer. startElement checks the root once, opens entries and reads data carried
 * in attributes; characters collects text; endElement routes the trimmed text by namespace and
 * parent into feed fields or pending entry values. endEntry then chooses each entry's url,
 * content, summary and date from those values and drops repeated urls. Atom xhtml content and
 * summary switch the handler to copying markup until their element closes.
 */
package com.cyvotia.app367219.feed.parser;

import com.cyvotia.app367219.feed.components.Entity;
import com.cyvotia.app367219.feed.components.Feed;
import com.cyvotia.app367219.util.StringUtils;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an RSS 2.0 or Atom document into a Feed whose url is the requested url.
 * Each entry gets a url unique in the feed (its link, else its guid or id), a content that is
 * never null, and the media, thumbnail and geo data the entry carries.
 */
public final class FeedParser extends com.cyvotia.app367219.feed.FeedParser {

    public FeedParser() {
    }

    /**
     * @throws SAXException when the document is not well formed, or is neither RSS nor Atom.
     */
    @Override
    public final Feed parse(String url, InputStream stream) throws Exception {
        // A new factory, reader and handler on every call, so no state carries over from one feed
        // to the next.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace aware, so Atom, media:, content:, dc:, georss: and geo: elements are told
        // apart by their namespace and local name, whatever prefix the document uses.
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();

        FeedHandler handler = new FeedHandler(url);
        reader.setContentHandler(handler);
        reader.parse(new InputSource(stream));
        // Called only after parse returns, so the entries and the base url fallback reflect the
        // whole document.
        return handler.getFeed();
    }

    /**
     * SAX handler building the Feed and its entries.
     */
    private static final class FeedHandler extends DefaultHandler {
        /**
         * Compared by equals with the uri SAX reports, except the media namespace, which isMedia
         * matches as a prefix.
         */
        private static final String ATOM = "http://www.w3.org/2005/Atom";
        private static final String CONTENT = "http://purl.org/rss/1.0/modules/content/";
        private static final String DC = "http://purl.org/dc/elements/1.1/";
        private static final String MEDIA = "http://search.yahoo.com/mrss";
        private static final String GEORSS = "http://www.georss.org/georss";
        private static final String GEO = "http://www.w3.org/2003/01/geo/wgs84_pos#";

        private final String url;
        private final Feed feed = new Feed();
        /**
         * Kept entries in document order, handed to the feed by getFeed.
         */
        private final List entries = new ArrayList();
        /**
         * Urls already given to kept entries, so a later entry with the same url is dropped.
         */
        private final Set entryUrls = new HashSet();
        // Local names of the open elements, innermost first.
        private final LinkedList path = new LinkedList();
        /**
         * Cleared on every start and end tag, so only leaf elements yield their whole text; text
         * before a child element is lost.
         */
        private final StringBuilder text = new StringBuilder();
        /**
         * Lets the root check run on the first element only.
         */
        private boolean rootSeen = false;

        // The entry being read, null outside an item or entry, and its raw values.
        private Entity entity;
        /**
         * Raw values held until endEntry chooses among them; startEntry clears them so nothing
         * leaks from one entry into the next.
         */
        private String link;
        private String guid;
        private String description;
        private String encoded;
        private String atomContent;
        private String atomSummary;
        private String author;
        /**
         * From pubDate, published, issued or dc:date; updated holds updated or modified and is
         * used only when date stays null.
         */
        private String date;
        private String updated;

        // Markup of an Atom xhtml content or summary, copied as it is read.
        private StringBuilder markup;
        /**
         * Nesting inside the xhtml element: 0 means the next end tag closes the content or summary
         * element itself.
         */
        private int markupDepth;

        FeedHandler(String url) {
            this.url = url;
            this.feed.setUrl(url);
        }

        /**
         * Falls back to the requested url as base when neither a channel link nor an Atom feed
         * link gave one.
         */
        final Feed getFeed() {
            this.feed.setEntries(this.entries);
            if (this.feed.getBaseUrl() == null) {
                this.feed.setBaseUrl(this.url);
            }
            return this.feed;
        }

        @Override
        public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // In markup mode each element is written back by its local name with escaped attribute
            // values and no namespace prefix, and nothing below runs, e.g. a prefixed b tag with
            // class x comes out as <b class="x">.
            if (this.markup != null) {
                this.markupDepth++;
                this.markup.append('<').append(localName);
                for (int i = 0; i < attributes.getLength(); i++) {
                    this.markup.append(' ').append(attributes.getLocalName(i)).append("=\"").append(escape(attributes.getValue(i))).append('"');
                }
                this.markup.append('>');
                return;
            }
            // An RSS root must be rss with no namespace and an Atom root feed in the Atom
            // namespace; anything else aborts parsing with a SAXException.
            if (!this.rootSeen) {
                this.rootSeen = true;
                boolean known = ("rss".equals(localName) && uri.length() == 0) || ("feed".equals(localName) && isAtom(uri));
                if (!known) {
                    throw new SAXException("Not an RSS or Atom document: <" + qName + ">");
                }
            }
            // Read before the push, so parent names the element that encloses this one.
            String parent = this.path.isEmpty() ? null : (String) this.path.getFirst();
            this.path.addFirst(localName);
            this.text.setLength(0);

            // Outside an entry only two things matter: the start of an item or entry, and an Atom
            // link directly under feed.
            if (this.entity == null) {
                if (("item".equals(localName) && isRss(uri)) || ("entry".equals(localName) && isAtom(uri))) {
                    startEntry();
                } else if ("link".equals(localName) && isAtom(uri) && "feed".equals(parent) && this.feed.getBaseUrl() == null) {
                    String rel = attributes.getValue("rel");
                    if (rel == null || "alternate".equals(rel)) {
                        this.feed.setBaseUrl(attributes.getValue("href"));
                    }
                }
                return;
            }

            if (isMedia(uri) && "content".equals(localName)) {
                addMedia(attributes.getValue("url"), attributes.getValue("type"), attributes.getValue("medium"));
            } else if (isMedia(uri) && "thumbnail".equals(localName)) {
                // The first non-blank thumbnail wins; a blank one already set can still be
                // replaced.
                if (StringUtils.isBlank(this.entity.getThumbnailUrl())) {
                    this.entity.setThumbnailUrl(attributes.getValue("url"));
                }
            } else if ("enclosure".equals(localName) && isRss(uri)) {
                addMedia(attributes.getValue("url"), attributes.getValue("type"), null);
            } else if ("link".equals(localName) && isAtom(uri)) {
                String rel = attributes.getValue("rel");
                String href = attributes.getValue("href");
                // The first alternate link becomes link, an enclosure link goes to addMedia, and
                // links with other rel values such as self are ignored.
                if (rel == null || "alternate".equals(rel)) {
                    if (this.link == null) {
                        this.link = href;
                    }
                } else if ("enclosure".equals(rel)) {
                    addMedia(href, attributes.getValue("type"), null);
                }
            } else if (("content".equals(localName) || "summary".equals(localName)) && isAtom(uri)
                    && "xhtml".equals(attributes.getValue("type"))) {
                // The content or summary element itself was already pushed on path above; the
                // markup branch of endElement pops it. Atom content of type text or html does not
                // enter this mode and is read as plain text instead.
                this.markup = new StringBuilder();
                this.markupDepth = 0;
            }
        }

        @Override
        public final void characters(char[] ch, int start, int length) {
            if (this.markup != null) {
                // SAX has already decoded entities, so text is escaped again to keep the copied
                // markup valid: an &amp; in the source arrives here as & and is written back as
                // &amp;.
                this.markup.append(escape(new String(ch, start, length)));
            } else {
                // An element's text may arrive in several chunks, hence append rather than set.
                this.text.append(ch, start, length);
            }
        }

        @Override
        public final void endElement(String uri, String localName, String qName) {
            if (this.markup != null) {
                // A nested element inside the xhtml content closes: its end tag is written and the
                // depth goes back up one level.
                if (this.markupDepth > 0) {
                    this.markupDepth--;
                    this.markup.append("</").append(localName).append('>');
                    return;
                }
                // The xhtml content or summary element itself ends.
                String value = this.markup.toString().trim();
                this.markup = null;
                // Pops the content or summary element pushed in startElement; nested elements were
                // never pushed in markup mode.
                this.path.removeFirst();
                if ("content".equals(localName)) {
                    this.atomContent = value;
                } else {
                    this.atomSummary = value;
                }
                return;
            }

            // Popped first, so parent is the element enclosing the one that ends.
            this.path.removeFirst();
            String parent = this.path.isEmpty() ? null : (String) this.path.getFirst();
            String value = this.text.toString().trim();
            this.text.setLength(0);

            if (this.entity == null) {
                // The first title whose parent is channel or feed names the feed; an RSS image
                // title has image as its parent and is skipped.
                if ("title".equals(localName) && ("channel".equals(parent) || "feed".equals(parent)) && this.feed.getTitle() == null) {
                    this.feed.setTitle(value);
                } else if ("link".equals(localName) && isRss(uri) && "channel".equals(parent) && this.feed.getBaseUrl() == null
                        && value.length() > 0) {
                    this.feed.setBaseUrl(value);
                }
                return;
            }

            if (("item".equals(localName) && isRss(uri)) || ("entry".equals(localName) && isAtom(uri))) {
                endEntry();
            } else if (isRss(uri)) {
                if ("title".equals(localName)) {
                    this.entity.setTitle(value);
                } else if ("link".equals(localName)) {
                    this.link = value;
                } else if ("guid".equals(localName)) {
                    this.guid = value;
                } else if ("description".equals(localName)) {
                    this.description = value;
                } else if ("author".equals(localName) && this.author == null) {
                    this.author = value;
                } else if ("pubDate".equals(localName)) {
                    this.date = value;
                }
            } else if (isAtom(uri)) {
                // Title and id count only as direct children of entry, so those nested deeper,
                // such as inside a source element, are ignored.
                if ("title".equals(localName) && "entry".equals(parent)) {
                    this.entity.setTitle(value);
                } else if ("id".equals(localName) && "entry".equals(parent)) {
                    this.guid = value;
                } else if ("content".equals(localName)) {
                    this.atomContent = value;
                } else if ("summary".equals(localName)) {
                    this.atomSummary = value;
                } else if ("name".equals(localName) && "author".equals(parent) && this.author == null) {
                    this.author = value;
                } else if ("published".equals(localName) || "issued".equals(localName)) {
                    this.date = value;
                } else if ("updated".equals(localName) || "modified".equals(localName)) {
                    this.updated = value;
                }
            } else if (CONTENT.equals(uri) && "encoded".equals(localName)) {
                this.encoded = value;
            } else if (DC.equals(uri)) {
                // dc:date fills date only while it is empty, but a later RSS pubDate overwrites
                // it, so pubDate wins in either order.
                if ("creator".equals(localName) && this.author == null) {
                    this.author = value;
                } else if ("date".equals(localName) && this.date == null) {
                    this.date = value;
                }
            } else if (GEORSS.equals(uri) && "point".equals(localName)) {
                // Splits on spaces or commas: "12.5 34.25" and "12.5,34.25" both give lat 12.5 and
                // long 34.25; with fewer than two parts the geo fields stay as they were.
                String[] point = value.split("[\\s,]+");
                if (point.length >= 2) {
                    this.entity.setGeoPointLat(point[0]);
                    this.entity.setGeoPointLong(point[1]);
                }
            } else if (GEO.equals(uri)) {
                if ("lat".equals(localName)) {
                    this.entity.setGeoPointLat(value);
                } else if ("long".equals(localName)) {
                    this.entity.setGeoPointLong(value);
                }
            }
        }

        /**
         * A non-null entity marks an open entry; every pending value is reset so an entry never
         * inherits the previous one's.
         */
        private void startEntry() {
            this.entity = new Entity();
            this.link = null;
            this.guid = null;
            this.description = null;
            this.encoded = null;
            this.atomContent = null;
            this.atomSummary = null;
            this.author = null;
            this.date = null;
            this.updated = null;
        }

        private void endEntry() {
            // The published date is preferred; updated is used only when no published, issued,
            // pubDate or dc:date was seen.
            Date pubdate = parseDate(this.date != null ? this.date : this.updated);
            // link first, then the guid or Atom id; blank values are skipped.
            String entryUrl = firstNonBlank(this.link, this.guid, null);
            if (entryUrl == null) {
                // No link or id: a key made from what the entry holds, the same on every download.
                entryUrl = this.url + "#" + Integer.toHexString((this.entity.getTitle() + "|" + this.date + "|" + this.description
                        + "|" + this.encoded + "|" + this.atomContent + "|" + this.atomSummary).hashCode());
            }
            // A repeated url keeps the first entry only, since the url is the entity's key.
            if (this.entryUrls.add(entryUrl)) {
                this.entity.setUrl(entryUrl);
                // Kept as given, so link is null when the url came from a guid or the made-up key.
                this.entity.setLink(this.link);
                if (this.entity.getTitle() == null) {
                    this.entity.setTitle("");
                }
                // content:encoded first, then Atom content, then description or Atom summary; e.g.
                // an RSS item with only the description <p>Hi</p> gets that as content and Hi as
                // summary.
                String content = firstNonBlank(this.encoded, this.atomContent, firstNonBlank(this.description, this.atomSummary, null));
                this.entity.setContent(content != null ? content : "");
                // Prefers the description or summary and falls back to the content; an empty
                // content counts as blank and leaves summary null.
                this.entity.setSummary(toPlainText(firstNonBlank(this.description, this.atomSummary, content)));
                this.entity.setAuthorName(this.author);
                this.entity.setPubdate(pubdate);
                this.entries.add(this.entity);
            }
            // Closes the entry, so elements after it are read at feed level again.
            this.entity = null;
        }

        /**
         * Sorts an enclosure or media:content into the image, audio or video url by its type or
         * medium, else by its file extension. The first of each kind is kept.
         */
        private void addMedia(String mediaUrl, String type, String medium) {
            // Blank urls are ignored, so they never take the slot of a later valid one.
            if (StringUtils.isBlank(mediaUrl)) {
                return;
            }
            // medium wins over type; a type of audio/mpeg gives audio, and a type with no slash,
            // or with one at the start, is used whole.
            String kind = medium;
            if (kind == null && type != null) {
                int slash = type.indexOf('/');
                kind = slash > 0 ? type.substring(0, slash) : type;
            }
            // Without a type or medium the extension decides, case and query ignored:
            // "clip.MP4?x=1" becomes clip.mp4 and is video; matches needs the whole path, so the
            // extension must end it.
            if (kind == null) {
                String path = mediaUrl.toLowerCase(Locale.US);
                int query = path.indexOf('?');
                if (query >= 0) {
                    path = path.substring(0, query);
                }
                if (path.matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
                    kind = "image";
                } else if (path.matches(".*\\.(mp3|m4a|aac|ogg|oga|wav)")) {
                    kind = "audio";
                } else if (path.matches(".*\\.(mp4|m4v|mov|3gp|webm)")) {
                    kind = "video";
                }
            }
            // Lowercased so a medium such as Image still matches; other kinds such as application
            // or document set nothing.
            kind = kind == null ? "" : kind.toLowerCase(Locale.US);
            if ("image".equals(kind)) {
                if (this.entity.getImageUrl() == null) {
                    this.entity.setImageUrl(mediaUrl);
                }
            } else if ("audio".equals(kind)) {
                if (this.entity.getPlayableAudioUrl() == null) {
                    this.entity.setPlayableAudioUrl(mediaUrl);
                }
            } else if ("video".equals(kind)) {
                if (this.entity.getPlayableVideoUrl() == null) {
                    this.entity.setPlayableVideoUrl(mediaUrl);
                }
            }
        }

        private static boolean isRss(String uri) {
            // SAX gives an empty uri for elements with no namespace, which is how RSS 2.0 elements
            // appear.
            return uri.length() == 0;
        }

        private static boolean isAtom(String uri) {
            return ATOM.equals(uri);
        }

        private static boolean isMedia(String uri) {
            // A prefix match, so the namespace uri matches with or without a trailing slash.
            return uri.startsWith(MEDIA);
        }

        private static String firstNonBlank(String first, String second, String third) {
            if (!StringUtils.isBlank(first)) {
                return first;
            }
            if (!StringUtils.isBlank(second)) {
                return second;
            }
            // A blank third argument gives null rather than the blank text, so callers can test
            // for null alone.
            return StringUtils.isBlank(third) ? null : third;
        }

        private static String escape(String value) {
            // & is replaced first so the & of the entities added after it is not escaped a second
            // time.
            return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }

        /**
         * The text of an html fragment: tags dropped, common entities decoded, white space
         * collapsed. Null stays null.
         */
        private static String toPlainText(String html) {
            if (html == null) {
                return null;
            }
            // Comments go before tags so a > inside a comment cannot end the tag match early; each
            // tag becomes a space, so <p>a</p><p>b</p> gives "a b" after collapsing.
            String plain = html.replaceAll("(?s)<!--.*?-->", " ").replaceAll("(?s)<[^>]*>", " ");
            // &amp; is decoded last, so &amp;lt; becomes the text &lt; and not <.
            plain = plain.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                    .replace("&#39;", "'").replace("&apos;", "'").replace("&amp;", "&");
            return plain.replaceAll("\\s+", " ").trim();
        }

        /**
         * Reads an RFC 822 date (RSS) or an ISO 8601 / W3C date (Atom, dc:date); null when the
         * text is blank or in neither form.
         */
        private static Date parseDate(String value) {
            if (StringUtils.isBlank(value)) {
                return null;
            }
            String text = value.trim();
            String[] patterns;
            // Text with dashes at positions 4 and 7 is read as ISO 8601; anything else is tried
            // against the RFC 822 forms.
            if (text.length() >= 10 && text.charAt(4) == '-' && text.charAt(7) == '-') {
                // ISO 8601: drop fractional seconds, write the zone as +hhmm.
                text = text.replaceFirst("(T\\d\\d:\\d\\d:\\d\\d)\\.\\d+", "$1");
                if (text.endsWith("Z") || text.endsWith("z")) {
                    // A trailing Z becomes +0000, and the next step turns +05:30 into +0530, the
                    // form the Z pattern reads.
                    text = text.substring(0, text.length() - 1) + "+0000";
                }
                text = text.replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
                // Zoned forms first: parse accepts a leading match and ignores what follows, so a
                // shorter pattern tried first would drop the time or zone.
                patterns = new String[] { "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mmZ", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd" };
            } else {
                // Named zones such as GMT (z) and numeric offsets (Z), with or without the
                // weekday, and forms without seconds or zone; longer forms come first for the same
                // reason.
                patterns = new String[] { "EEE, d MMM yyyy HH:mm:ss z", "EEE, d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm z",
                        "d MMM yyyy HH:mm:ss z", "d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm:ss", "EEE, d MMM yyyy" };
            }
            for (int i = 0; i < patterns.length; i++) {
                // A new formatter for each try because SimpleDateFormat is not thread safe;
                // Locale.US reads English day and month names whatever the device locale is.
                SimpleDateFormat format = new SimpleDateFormat(patterns[i], Locale.US);
                // Forms without a zone are read as UTC rather than in the device's time zone.
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    return format.parse(text);
                } catch (ParseException e) {
                    // try the next form
                }
            }
            return null;
        }
    }
}
