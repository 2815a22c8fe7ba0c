// Stand-in (device maker's module, not in the first commit): a presenter attached to one view at a time.
package com.cynefen.translate.mvp;

public class BasePresenter<V extends BaseView> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }
}
