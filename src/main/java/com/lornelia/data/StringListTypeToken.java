package com.lornelia.data;

import com.d.a.c.a_2;

import java.util.List;

// Type token for reading a JSON list of strings
final class StringListTypeToken
  extends a_2<List<String>>
{
  /**
   * Subclassing fixes List<String> as the type, so the parser can read the generic element type.
   */
  StringListTypeToken(AccountDatabaseHelper helper) {}
}
