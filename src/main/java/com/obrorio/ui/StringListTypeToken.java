package com.obrorio.ui;

import java.util.List;

/**
 * Subclassed only to carry List<String> as its type argument. The fragment is not kept.
 */
final class StringListTypeToken extends com.d.a.c.a_2<List<String>>
{
	StringListTypeToken(LoginByDynamicFragment fragment)
	{
	}
}
