-- Schema of src/main/assets/db/master_v2.db, the database the app copies on its first run
-- (MediaDatabase.copyDatabaseFromAssets). Rebuild the asset with:
--   rm -f src/main/assets/db/master_v2.db && sqlite3 src/main/assets/db/master_v2.db < stubs/data/schema.sql
-- Books, categories and media arrive from the server's sync (SQL text run by the landing
-- screen) and from the asset data/dataf.json (featured album).

CREATE TABLE CategoryMaster (
    CategoryID TEXT,
    CategoryName TEXT
);

CREATE TABLE BookMaster (
    BookID TEXT,
    BookTitle TEXT,
    Author TEXT,
    ImageUrl TEXT,
    BackImageUrl TEXT,
    IsPurchased TEXT,
    ShortDescription TEXT,
    EPublishDate TEXT,
    IsIncludedWithSuperPack TEXT,
    IsFeatured TEXT,
    IsPublished TEXT,
    Type TEXT,
    CategoryID TEXT,
    PlaceYear TEXT,
    BookLanguage TEXT
);

CREATE TABLE RelatedBookMaster (
    BookID TEXT,
    RelatedBookID TEXT
);

CREATE TABLE MediaMaster (
    MediaID TEXT,
    BookID TEXT,
    MediaName TEXT,
    MediaShortDescription TEXT,
    MediaSize TEXT,
    MediaSizeMeasure TEXT,
    MediaUrl TEXT,
    MediaDuration TEXT,
    BookPages TEXT,
    MediaImageUrl TEXT,
    IsFeatured TEXT,
    IsPublished TEXT,
    isDownloaded TEXT DEFAULT '0'
);

-- playlistId 0 is the play queue; other ids are rows of PlaylistMaster.
CREATE TABLE MediaQueueMaster (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    MediaId TEXT,
    Flag INTEGER,
    AddedOn TEXT,
    playlistId INTEGER
);

CREATE TABLE PlaylistMaster (
    playlistId INTEGER PRIMARY KEY AUTOINCREMENT,
    playlistName TEXT,
    playlistType INTEGER DEFAULT 0,
    sortedItems TEXT
);

CREATE TABLE NotificationMaster (
    NotificationID INTEGER PRIMARY KEY AUTOINCREMENT,
    NotificationTitle TEXT,
    Message TEXT,
    Type TEXT,
    BookID TEXT,
    BookTitle TEXT,
    ImageUrl TEXT,
    WebLink TEXT
);

-- One row: the dates of the last category and book syncs (older than any server date, so the
-- first start syncs everything).
CREATE TABLE SettingMaster (
    bookUpdateDate TEXT,
    categoryUpdateDate TEXT
);
INSERT INTO SettingMaster (bookUpdateDate, categoryUpdateDate) VALUES ('2019-01-01 00:00:00', '2019-01-01 00:00:00');
