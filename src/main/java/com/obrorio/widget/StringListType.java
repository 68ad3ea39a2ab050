package com.obrorio.widget;

import java.util.List;

/**
 * The subclass fixes the type argument List<String> in its class signature.
 */
final class StringListType extends com.d.a.c.a_2<List<String>> {
}
