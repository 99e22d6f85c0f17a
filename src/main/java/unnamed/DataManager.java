/*
 * Process-wide data store built once from the application context. The constructor reads only the
 * settings file; list caches load per type on request, and the bundled station file is parsed on
 * first use. listType maps each type number to an element class, and the same number names the
 * cache file. Most methods are synchronized on the single instance, so caches, handed-out copies
 * and favourites change on one thread at a time.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zaldevel.online.R;
import com.zaldevel.online.model.ConfigureModel;
import com.zaldevel.online.model.GenreModel;
import com.zaldevel.online.model.RadioModel;
import com.zaldevel.online.model.ThemeModel;
import com.zaldevel.online.model.UIConfigModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The app's data: the bundled settings (res/raw/config.json), the bundled stations, genres and
 * themes used by the offline app (res/raw/radio_data.json), and one list cache per list type, kept
 * in memory and in the app's files. Type 5 is the favourites: its cached list is the list that the
 * Favorite tab shows.
 */
public final class DataManager {
    public static final int TYPE_FAVORITE = 5;
    private static DataManager instance;

    private final Context context;
    private final Gson gson = new Gson();
    private final ConfigureModel config;
    private final UIConfigModel uiConfig;
    /**
     * A type absent here has never been loaded or put, and getCachedData reports it as null.
     */
    private final HashMap<Integer, ArrayList<?>> caches = new HashMap<>();
    /**
     * Holds the copy last returned for each type, so that saveCachedData can store what a screen
     * added to it; putCachedData drops this copy.
     */
    private final HashMap<Integer, ArrayList<?>> handedOut = new HashMap<>();
    /**
     * Parsed once and kept for the life of the process. Each getBundled call still builds new
     * model objects from it.
     */
    private JsonObject bundledData;

    private DataManager(Context context) {
        // Keeps the application context, so the singleton does not hold the activity that first
        // asked for it.
        this.context = context.getApplicationContext();
        // A missing or unreadable settings file throws from readRaw, so getInstance fails rather
        // than returning a half-built manager.
        JsonObject settings = readRaw(R.raw.config);
        config = gson.fromJson(settings.get("config"), ConfigureModel.class);
        uiConfig = gson.fromJson(settings.get("uiConfig"), UIConfigModel.class);
    }

    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context);
        }
        return instance;
    }

    public ConfigureModel getConfig() {
        return config;
    }

    public UIConfigModel getUiConfig() {
        return uiConfig;
    }

    private JsonObject readRaw(int resId) {
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(resId),
                StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, JsonObject.class);
        } catch (IOException e) {
            // Wraps the IOException in an unchecked exception, so callers need no handler and a
            // failure ends the calling path.
            throw new IllegalStateException("Bundled data missing", e);
        }
    }

    private static Type listType(int type) {
        // Example: type 3 gives ArrayList<GenreModel>, type 4 gives ArrayList<ThemeModel>, and any
        // other type, such as 2, 5, 7 or 8, gives ArrayList<RadioModel>.
        Class<?> model = type == 3 ? GenreModel.class : type == 4 ? ThemeModel.class : RadioModel.class;
        return TypeToken.getParameterized(ArrayList.class, model).getType();
    }

    private File cacheFile(Context context, int type) {
        // One file per type in the app's private files directory; for example, cache_5.json holds
        // the favourites.
        return new File(context.getFilesDir(), "cache_" + type + ".json");
    }

    // ------------------------------------------------------------ list caches

    /**
     * A copy of the type's cache, since the lists screens show are cleared when they go; the copy
     * is remembered, so that saveCachedData keeps the rows a screen adds to it. The favourites are
     * handed out as the saved list itself, which starring changes.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> ArrayList<T> getCachedData(int type) {
        ArrayList<T> data = (ArrayList<T>) caches.get(type);
        // Null means the type is not loaded yet, which getFavorites uses as its signal to call
        // loadCachedData.
        if (data == null || type == TYPE_FAVORITE) {
            return data;
        }
        ArrayList<T> copy = new ArrayList<>(data);
        handedOut.put(type, copy);
        return copy;
    }

    /** Keeps the list as the type's cache, in memory and in the app's files. */
    public synchronized <T> void putCachedData(int type, ArrayList<T> data) {
        // Dropping the remembered copy first stops saveCachedData from replacing the new list with
        // an older screen's rows.
        handedOut.remove(type);
        caches.put(type, data);
        saveCachedData(type);
    }

    /** Reads the type's list from the app's files into memory; an empty list when none was saved. */
    public synchronized void loadCachedData(Context context, int type) {
        ArrayList<?> data = null;
        File file = cacheFile(context, type);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                // Gson returns null for an empty file. That case and any read or parse error all
                // end as an empty list, so the type is always loaded afterwards.
                data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), listType(type));
            } catch (Exception e) {
                LogUtils.info("DataManager", "Unreadable cache " + file + ": " + e);
            }
        }
        caches.put(type, data != null ? data : new ArrayList<>());
    }

    /** Writes the type's cache, taking the rows of the list last handed out when it has any. */
    public synchronized void saveCachedData(int type) {
        ArrayList<?> shown = handedOut.get(type);
        // An empty copy is ignored, so a screen that has cleared its list does not wipe the cache.
        // Storing a copy of the copy keeps that screen's later edits out of the cache.
        if (shown != null && !shown.isEmpty()) {
            caches.put(type, new ArrayList<>(shown));
        }
        ArrayList<?> data = caches.get(type);
        // Nothing is written for a type that was never loaded or put, so any existing file is left
        // as it is.
        if (data == null) {
            return;
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(cacheFile(context, type)),
                StandardCharsets.UTF_8)) {
            gson.toJson(data, listType(type), out);
        } catch (Exception e) {
            // Write errors are only logged, so callers cannot tell whether the file was saved.
            LogUtils.info("DataManager", "Cache not saved: " + e);
        }
    }

    // ------------------------------------------------------------ favourites

    private ArrayList<RadioModel> getFavorites() {
        // For type 5, getCachedData returns the cache list itself, so every edit to favorites
        // changes the cache directly.
        ArrayList<RadioModel> favorites = getCachedData(TYPE_FAVORITE);
        if (favorites == null) {
            loadCachedData(context, TYPE_FAVORITE);
            favorites = getCachedData(TYPE_FAVORITE);
        }
        return favorites;
    }

    /** Adds the station to the favourites or takes it out, and saves them. */
    public synchronized void setFavorite(RadioModel radio, boolean isFavorite) {
        ArrayList<RadioModel> favorites = getFavorites();
        // Removing first, which matches by id, keeps a station from being listed twice. Example:
        // starring id 7 again leaves one entry, now the given object at the end.
        favorites.remove(radio);
        radio.setFavorite(isFavorite);
        if (isFavorite) {
            favorites.add(radio);
        }
        saveCachedData(TYPE_FAVORITE);
    }

    /** Sets each station's favourite flag from the favourites; every caller passes TYPE_FAVORITE. */
    public synchronized void updateFavoriteStates(ArrayList<RadioModel> list, int type) {
        if (list == null) {
            return;
        }
        ArrayList<RadioModel> favorites = getFavorites();
        for (RadioModel radio : list) {
            // contains matches by id, so a new object from the API takes the flag of the stored
            // favourite with the same id.
            radio.setFavorite(favorites.contains(radio));
        }
    }

    /** True when both lists hold the same stations in the same order. */
    public boolean isSameList(ArrayList<RadioModel> first, ArrayList<RadioModel> second) {
        // Compares element by element with RadioModel.equals, so only ids and their order count.
        return first.equals(second);
    }

    /**
     * Finds the station with this id, sets its favourite flag, and returns its index (-1 when
     * absent).
     */
    public int findItemPosition(ArrayList<RadioModel> list, long id, boolean isFavorite) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                list.get(i).setFavorite(isFavorite);
                return i;
            }
        }
        return -1;
    }

    // ------------------------------------------------------------ bundled (offline) data

    private synchronized <T> ArrayList<T> getBundled(String key, int type) {
        if (bundledData == null) {
            bundledData = readRaw(R.raw.radio_data);
        }
        // Deserializing on every call gives each caller its own objects, so flags set on one list
        // do not show up in another.
        return gson.fromJson(bundledData.get(key), listType(type));
    }

    public LoadResult<RadioModel> getLocalTopRadios(Context context) {
        // The type number only picks the element class for getBundled; the key picks which array
        // is read.
        return new LoadResult<>(true, null, getBundled("radios", 2));
    }

    public LoadResult<RadioModel> getLocalRadiosOfGenre(Context context, long genreId) {
        ArrayList<RadioModel> radios = getBundled("radios", 7);
        ArrayList<RadioModel> result = new ArrayList<>();
        for (RadioModel radio : radios) {
            if (radio.getGenreId() == genreId) {
                result.add(radio);
            }
        }
        // Always reports success. A genre id with no stations gives an empty list, not a failure.
        return new LoadResult<>(true, null, result);
    }

    /** The stations whose name or tags contain the keyword, ignoring case. */
    public LoadResult<RadioModel> searchLocalRadios(Context context, String keyword) {
        ArrayList<RadioModel> radios = getBundled("radios", 8);
        ArrayList<RadioModel> result = new ArrayList<>();
        // Lower-casing both sides with Locale.ROOT keeps matching the same in every device
        // language. Example: "Jazz" matches the tags "smooth jazz". An empty keyword matches every
        // station that has a name or tags.
        String key = keyword.toLowerCase(Locale.ROOT);
        for (RadioModel radio : radios) {
            if (contains(radio.getName(), key) || contains(radio.getTags(), key)) {
                result.add(radio);
            }
        }
        return new LoadResult<>(true, null, result);
    }

    private static boolean contains(String text, String key) {
        return !TextUtils.isEmpty(text) && text.toLowerCase(Locale.ROOT).contains(key);
    }

    public LoadResult<GenreModel> getLocalGenres(Context context) {
        return new LoadResult<>(true, null, getBundled("genres", 3));
    }

    public LoadResult<ThemeModel> getLocalThemes(Context context) {
        return new LoadResult<>(true, null, getBundled("themes", 4));
    }
}
