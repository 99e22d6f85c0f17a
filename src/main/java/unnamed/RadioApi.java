/*
 * Wraps the radio server's list endpoints in static, typed calls that all go through one private
 * fetch. Each public method fixes the list name, at most one filter and the model class. fetch
 * builds the query, makes one blocking GET and reads the JSON envelope into a LoadResult, or
 * returns null on any exception.
 */
package unnamed;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zaldevel.online.model.GenreModel;
import com.zaldevel.online.model.RadioModel;
import com.zaldevel.online.model.ThemeModel;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The radio API: HTTP GET on {@code urlEndPoint + "api/<list>"} with the api key and offset/limit
 * paging (none when the limit is 0). The server answers {"status": "ok", "data": [...]} or {"status": "error", "msg": "..."}.
 * Blocking: call it off the UI thread. Returns null when the server cannot be reached.
 */
public final class RadioApi {
    /**
     * One shared Gson instance serves every request; fetch keeps no other state between calls.
     */
    private static final Gson GSON = new Gson();

    private RadioApi() {
    }

    public static LoadResult<RadioModel> getTopRadios(String urlEndPoint, String apiKey, int offset, int limit) {
        return fetch(urlEndPoint, "radios", apiKey, null, null, offset, limit, RadioModel.class);
    }

    public static LoadResult<RadioModel> getRadiosOfGenre(String urlEndPoint, String apiKey, long genreId,
                                                          int offset, int limit) {
        // The id is sent as genre_id after the paging parameters, so genreId 7 adds genre_id=7.
        return fetch(urlEndPoint, "radios", apiKey, "genre_id", String.valueOf(genreId), offset, limit,
                RadioModel.class);
    }

    public static LoadResult<RadioModel> searchRadios(String urlEndPoint, String apiKey, String keyword,
                                                      int offset, int limit) {
        // The keyword is sent as q; Uri.Builder percent-encodes spaces and symbols in it.
        return fetch(urlEndPoint, "radios", apiKey, "q", keyword, offset, limit, RadioModel.class);
    }

    /** All the genres (no paging). */
    public static LoadResult<GenreModel> getGenres(String urlEndPoint, String apiKey) {
        // A limit of 0 makes fetch leave out offset and limit, so this request carries no paging
        // parameters.
        return fetch(urlEndPoint, "genres", apiKey, null, null, 0, 0, GenreModel.class);
    }

    public static LoadResult<ThemeModel> getThemes(String urlEndPoint, String apiKey, int offset, int limit) {
        return fetch(urlEndPoint, "themes", apiKey, null, null, offset, limit, ThemeModel.class);
    }

    private static <T> LoadResult<T> fetch(String urlEndPoint, String list, String apiKey, String filter,
                                           String value, int offset, int limit, Class<T> model) {
        // The end point is joined by plain concatenation, so it must already end with '/' for the
        // path to read .../api/radios.
        Uri.Builder uri = Uri.parse(urlEndPoint + "api/" + list).buildUpon()
                .appendQueryParameter("api_key", apiKey);
        // offset 20 with limit 10 asks for the third page of ten. A limit of 0 or below sends
        // neither value, even if offset is set.
        if (limit > 0) {
            uri.appendQueryParameter("offset", String.valueOf(offset))
                    .appendQueryParameter("limit", String.valueOf(limit));
        }
        if (filter != null) {
            uri.appendQueryParameter(filter, value);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            // Codes of 400 and above are read from the error stream, so a server error body still
            // becomes a LoadResult carrying its msg.
            InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            JsonObject body = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            // A body without status, or one that is not JSON, throws here and ends in the catch,
            // which returns null.
            if (!"ok".equals(body.get("status").getAsString())) {
                return new LoadResult<>(false, body.has("msg") ? body.get("msg").getAsString() : null, null);
            }
            // TypeToken supplies the generic ArrayList type that Class<T> alone cannot carry, so
            // the data array is read as a list of the caller's model.
            ArrayList<T> data = GSON.fromJson(body.get("data"),
                    TypeToken.getParameterized(ArrayList.class, model).getType());
            return new LoadResult<>(true, null, data);
        } catch (Exception e) {
            LogUtils.info("RadioApi", "Request failed: " + e);
            // Null, unlike a failed LoadResult, means no answer was read at all, so callers must
            // test for it.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
