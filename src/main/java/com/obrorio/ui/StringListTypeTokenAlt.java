package com.obrorio.ui;

import java.util.List;

/**
 * Same List<String> type carrier as StringListTypeToken. The fragment is not kept.
 */
final class StringListTypeTokenAlt extends com.d.a.c.a_2<List<String>>
{
	StringListTypeTokenAlt(LoginByDynamicFragment fragment)
	{
	}
}
