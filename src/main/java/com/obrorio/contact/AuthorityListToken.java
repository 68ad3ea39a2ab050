package com.obrorio.contact;

import com.google.gson.reflect.TypeToken;
import com.obrorio.account.AuthEntry;

import java.util.ArrayList;

/**
 * Fixes the type argument ArrayList<AuthEntry>, and its getType() result is passed when the stored list
 * is read. The constructor argument is not kept.
 */
final class AuthorityListToken extends TypeToken<ArrayList<AuthEntry>> {
  AuthorityListToken(AuthorityStore authorityStore) {
  }
}
