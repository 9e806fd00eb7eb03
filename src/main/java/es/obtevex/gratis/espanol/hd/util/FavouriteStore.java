/*
 * Static helpers that store the favourite films as a Gson JSON array under one key of a private
 * SharedPreferences file. Every call rereads and reparses the whole list, and setFavourite writes
 * the whole list back, so no cache can go stale. Films are matched by getId, not by equals.
 */
package es.obtevex.gratis.espanol.hd.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.obtevex.gratis.espanol.hd.entity.Film;

import java.util.List;

/**
 * The favourite films, kept as JSON in SharedPreferences.
 */
public class FavouriteStore {

    private static final String PREFERENCES = "favourites";
    private static final String KEY = "films";

    public static List<Film> getFavourites(Context context) {
        // The "[]" default makes first use give an empty list rather than null.
        String json = preferences(context).getString(KEY, "[]");
        return new Gson().fromJson(json, new TypeToken<List<Film>>() {}.getType());
    }

    public static boolean isFavourite(Context context, Film film) {
        return find(getFavourites(context), film) != null;
    }

    public static void setFavourite(Context context, Film film, boolean favourite) {
        List<Film> favourites = getFavourites(context);
        // Removing the stored match first keeps one copy per id. When the film is absent, find
        // gives null and nothing is removed. Re-adding puts the film, with its current data, at
        // the end: a stored id 7 ticked again moves to the last place.
        favourites.remove(find(favourites, film));
        if (favourite) {
            favourites.add(film);
        }
        // apply updates the in-memory preferences at once and writes to disk later, so the next
        // getFavourites already sees the change.
        preferences(context).edit().putString(KEY, new Gson().toJson(favourites)).apply();
    }

    private static Film find(List<Film> films, Film film) {
        for (Film stored : films) {
            if (stored.getId().equals(film.getId())) {
                return stored;
            }
        }
        return null;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
