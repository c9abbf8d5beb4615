/*
 * The kinds of floating icon that showFloat accepts.
 */
package com.anygames.trans.mylibrary;

public enum FloatIconType {
    TYPE_WUDI
}
