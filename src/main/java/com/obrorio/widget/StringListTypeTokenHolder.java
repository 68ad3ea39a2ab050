package com.obrorio.widget;

import java.util.List;

/**
 * Fixes List<String> as the superclass type argument. The CallDialog argument is unused.
 */
final class StringListTypeTokenHolder extends com.d.a.c.a_2<List<String>>
{
  StringListTypeTokenHolder(CallDialog callDialog)
  {
  }
}
