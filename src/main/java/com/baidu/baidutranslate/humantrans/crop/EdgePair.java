package com.baidu.baidutranslate.humantrans.crop;

/**
 * The edge a corner drag moves with the finger, and the one that follows it to keep the ratio.
 */
final class EdgePair {
    final Edge primary;
    final Edge secondary;

    EdgePair(Edge primary, Edge secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
