// Stand-in (device maker's module, not in the first commit): a screen a presenter drives.
package com.cynefen.translate.mvp;

public interface BaseView {
}
