/*
 * Declares a final fragment with no members of its own, relying entirely on BaseFragment.
 */
package com.baidu.baidutranslate.fragment;

import com.baidu.rp.lib.base.BaseFragment;

public final class EmptyFragment extends BaseFragment {

}
