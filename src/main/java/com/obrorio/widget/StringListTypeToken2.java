package com.obrorio.widget;

import java.util.List;

/**
 * Fixes List<String> as the superclass type argument. The CallDialog argument is unused.
 */
final class StringListTypeToken2 extends com.d.a.c.a_2<List<String>>
{
  StringListTypeToken2(CallDialog callDialog)
  {
  }
}
