// Stand-in for the app's server (a service not to be had here): its catalogue, read from
// stubs/data/catalogue.json, and the SQL text the landing screen runs to sync it.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Categories, books and their media. The sync answers hold the rows changed after the client's
 * update_dt as statements on the tables of stubs/data/schema.sql, in the shape
 * LandingActivity.applyCategoryChanges / applyBookChanges read (and data/datac.json, datam.json
 * are written in).
 */
final class Catalogue {
    static final class Category {
        String id, name, updated;
    }

    static final class Book {
        String id, title, author, image, backImage, description, publishDate, categoryId, year, language, updated;
        List<String> related;
        List<Media> media;
    }

    static final class Media {
        String id, name, description, size, url, duration;
    }

    List<Category> categories;
    List<Book> books;

    static Catalogue load(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Catalogue.class);
        }
    }

    /** The newest category date ("yyyy-MM-dd HH:mm:ss"). */
    String categoryDate() {
        String date = "";
        for (Category category : categories) {
            date = category.updated.compareTo(date) > 0 ? category.updated : date;
        }
        return date;
    }

    /** The newest book date. */
    String bookDate() {
        String date = "";
        for (Book book : books) {
            date = book.updated.compareTo(date) > 0 ? book.updated : date;
        }
        return date;
    }

    /** result.categories: each category changed after since (all when since is empty). */
    JsonArray categoriesAfter(String since) {
        JsonArray list = new JsonArray();
        for (Category c : categories) {
            if (c.updated.compareTo(since) > 0) {
                JsonObject item = new JsonObject();
                item.addProperty("cid", c.id);
                item.addProperty("insert_query", "INSERT INTO CategoryMaster (CategoryID, CategoryName) VALUES ("
                        + q(c.id) + ", " + q(c.name) + ")");
                item.addProperty("update_query", "UPDATE CategoryMaster SET CategoryName = " + q(c.name)
                        + " WHERE CategoryID = " + q(c.id));
                list.add(item);
            }
        }
        return list;
    }

    /** result.books: each book changed after since, with all its media and related books. */
    JsonArray booksAfter(String since) {
        JsonArray list = new JsonArray();
        for (Book b : books) {
            if (b.updated.compareTo(since) <= 0) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("bid", b.id);
            item.addProperty("img_back_url", b.backImage);
            item.addProperty("insert_query", "INSERT INTO BookMaster (BookID, BookTitle, Author, ImageUrl, BackImageUrl, IsPurchased, "
                    + "ShortDescription, EPublishDate, IsIncludedWithSuperPack, IsFeatured, IsPublished, Type, CategoryID, PlaceYear, BookLanguage) VALUES ("
                    + q(b.id) + ", " + q(b.title) + ", " + q(b.author) + ", " + q(b.image) + ", " + q(b.backImage) + ", 'N', "
                    + q(b.description) + ", " + q(b.publishDate) + ", 'Y', '0', 'Y', 'A', " + q(b.categoryId) + ", "
                    + q(b.year) + ", " + q(b.language) + ")");
            item.addProperty("update_query", "UPDATE BookMaster SET BookTitle = " + q(b.title) + ", Author = " + q(b.author)
                    + ", ImageUrl = " + q(b.image) + ", BackImageUrl = " + q(b.backImage) + ", ShortDescription = " + q(b.description)
                    + ", EPublishDate = " + q(b.publishDate) + ", IsPublished = 'Y', CategoryID = " + q(b.categoryId)
                    + ", PlaceYear = " + q(b.year) + ", BookLanguage = " + q(b.language) + " WHERE BookID = " + q(b.id));
            JsonArray mediaList = new JsonArray();
            for (int j = 0; j < b.media.size(); j++) {
                Media m = b.media.get(j);
                JsonObject media = new JsonObject();
                media.addProperty("id" + (j + 1), m.id);
                media.addProperty("insert_query_with_image" + (j + 1), "INSERT INTO MediaMaster (MediaID, BookID, MediaName, "
                        + "MediaShortDescription, MediaSize, MediaSizeMeasure, MediaUrl, MediaDuration, BookPages, MediaImageUrl, "
                        + "IsFeatured, IsPublished, isDownloaded) VALUES (" + q(m.id) + ", " + q(b.id) + ", " + q(m.name) + ", "
                        + q(m.description) + ", " + q(m.size) + ", 'MB', " + q(m.url) + ", " + q(m.duration) + ", '', "
                        + q(b.image) + ", '0', 'Y', '0')");
                media.addProperty("update_query_with_image" + (j + 1), "UPDATE MediaMaster SET MediaName = " + q(m.name)
                        + ", MediaShortDescription = " + q(m.description) + ", MediaSize = " + q(m.size) + ", MediaUrl = " + q(m.url)
                        + ", MediaDuration = " + q(m.duration) + ", MediaImageUrl = " + q(b.image) + ", IsPublished = 'Y' WHERE MediaID = "
                        + q(m.id));
                mediaList.add(media);
            }
            JsonObject medias = new JsonObject();
            medias.addProperty("m_count", mediaList.size());
            medias.add("m_list", mediaList);
            item.add("medias", medias);
            JsonArray relatedList = new JsonArray();
            for (int k = 0; k < b.related.size(); k++) {
                JsonObject related = new JsonObject();
                related.addProperty("query" + (k + 1), "INSERT INTO RelatedBookMaster (BookID, RelatedBookID) VALUES ("
                        + q(b.id) + ", " + q(b.related.get(k)) + ")");
                relatedList.add(related);
            }
            JsonObject relatedBooks = new JsonObject();
            relatedBooks.addProperty("rb_count", relatedList.size());
            relatedBooks.add("rb_List", relatedList);
            item.add("related_books", relatedBooks);
            list.add(item);
        }
        return list;
    }

    /** An SQL text literal. */
    private static String q(String value) {
        return "'" + value.replace("'", "''") + "'";
    }
}
