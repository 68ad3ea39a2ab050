package com.lornelia.data;

import com.google.gson.reflect.TypeToken;

import java.util.List;

// Type token for reading a JSON list of strings
final class StringListTypeToken
  extends TypeToken<List<String>>
{
  /**
   * Subclassing fixes List<String> as the type, so the parser can read the generic element type.
   */
  StringListTypeToken(AccountDatabaseHelper helper) {}
}
