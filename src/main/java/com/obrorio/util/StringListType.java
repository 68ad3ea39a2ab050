/*
 * Gson TypeToken for List<String>, so stored JSON arrays parse into string lists.
 */
package com.obrorio.util;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class StringListType extends TypeToken<List<String>> {

}
