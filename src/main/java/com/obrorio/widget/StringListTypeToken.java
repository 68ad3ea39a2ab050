/*
 * A Gson List<String> type token; the CallDialog argument is ignored.
 */
package com.obrorio.widget;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class StringListTypeToken extends TypeToken<List<String>> {
    StringListTypeToken(CallDialog outer) {
    }
}
