/*
 * A Gson type token that captures List<String> despite erasure.
 */
package com.obrorio.widget;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class StringListType extends TypeToken<List<String>> {
}
