/*
 * A second Gson type token for List<String>. The fragment argument is not kept.
 */
package com.obrorio.ui;

import java.util.List;

final class StringListTypeTokenAlt extends com.google.gson.reflect.TypeToken<List<String>>
{
	StringListTypeTokenAlt(LoginByDynamicFragment fragment)
	{
	}
}
