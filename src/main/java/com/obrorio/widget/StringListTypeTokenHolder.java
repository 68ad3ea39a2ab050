/*
 * Another Gson TypeToken subclass for List<String>, whose constructor also ignores the CallDialog.
 */
package com.obrorio.widget;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class StringListTypeTokenHolder extends TypeToken<List<String>>
{
  StringListTypeTokenHolder(CallDialog callDialog)
  {
  }
}
