package com.obrorio.contact;

import com.d.a.c.a_2;
import com.obrorio.account.AuthEntry;

import java.util.ArrayList;

/**
 * Fixes the type argument ArrayList<AuthEntry>, and its b() result is passed when the stored list
 * is read. The constructor argument is not kept.
 */
final class AuthorityListToken extends a_2<ArrayList<AuthEntry>> {
  AuthorityListToken(AuthorityStore authorityStore) {
  }
}
