package com.viterbi.common.base;

/**
 * Stand-in for the maker's base library (not served by any registry): the presenter type that
 * BaseActivity is parameterised with. The app's screens use none of its members.
 */
public class BasePresenter {
}
