package com.obrorio.contact2;

import java.util.ArrayList;

/**
 * 简单联系人列表
 */
public final class SimpleContactList extends ArrayList<SimpleContact2>
{

}
