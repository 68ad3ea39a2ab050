package com.obrorio.widget;

import java.util.List;

/**
 * The subclass fixes the type argument List<String> in its class signature. The outer argument is
 * unused.
 */
final class StringListTypeToken extends com.d.a.c.a_2<List<String>> {
    StringListTypeToken(CallDialog outer) {
    }
}
