package com.obrorio.util;

import java.util.List;

/**
 * An empty subclass, so List<String> stays readable at run time as the superclass type argument.
 */
final class StringListType1 extends com.d.a.c.a_2<List<String>> {

}
