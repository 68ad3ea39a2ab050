package com.obrorio.contact;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.jaldedor.log.AppLogger;
import com.obrorio.account.AuthEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps AuthEntry objects by id in memory. The stored list is read once, when the first instance
 * is created.
 */
public final class AuthorityStore {
  private static AuthorityStore instance;
  private Gson gson;// JSON converter
  private SharedPreferences prefs;// Preferences storage
  private String prefsName = "authority_list";// Store file name
  private String prefsKey = "lcoal_key";// Storing key
  private SparseArray<AuthEntry> authorities;// 用来缓存列表

  private AuthorityStore(Context mContext) {
    this.gson = new Gson();
    this.prefs = mContext.getSharedPreferences(this.prefsName,
        Context.MODE_PRIVATE);
    // An empty string means nothing has been stored yet, and the cache stays empty.
    String json = prefs.getString(prefsKey, "");
    this.authorities = new SparseArray<AuthEntry>();
    if (!TextUtils.isEmpty(json)) {
      ArrayList<AuthEntry> authList = gson.fromJson(json,
          new AuthorityListToken(this).getType());
      // flush is false because writing back the data just read would change nothing.
      setAuthorities(authList, false);
    }
  }

  /**
   * Lazy singleton without synchronization. Only the first caller's context is used.
   */
  public static AuthorityStore getInstance(Context context) {
    if (instance == null) {
      instance = new AuthorityStore(context);
    }
    return instance;
  }

  /**
   * Set it to authority list
   * 
   * @param authList
   * @param flush
   *          whether to also store the list in the preferences
   */
  public final void setAuthorities(List<AuthEntry> authList, boolean flush) {
    // A null or empty list leaves both the cache and the stored copy unchanged, so this method
    // cannot clear them.
    if (authList == null || authList.isEmpty()) {
      return;
    }
    // The cache is replaced wholesale. When ids repeat, the later entry wins.
    authorities.clear();// Clean the original data
    for (int i = 0; i < authList.size(); i++) {
      AuthEntry entry = authList.get(i);
      AppLogger.info("Auth %s", entry);
      authorities.put(entry.getId(), entry);
    }
    if (flush) {
      // Persistent data to local
      prefs.edit().putString(prefsKey, gson.toJson(authList)).commit();
    }
  }

  /**
   * Clears memory only. The stored JSON stays.
   */
  public final void clearAuthorities() {
    authorities.clear();
  }

  /**
   * To check function if it is open
   * 
   * @param funcId
   */
  public final boolean isAuthorized(int funcId) {
    AuthEntry authEntry = authorities.get(funcId);
    if (authEntry == null) {
      authEntry = null;
    }
    // An unknown id gives false. Only state 1 counts as authorized.
    return authEntry == null ? false : authEntry.getState() == 1;
  }
}
