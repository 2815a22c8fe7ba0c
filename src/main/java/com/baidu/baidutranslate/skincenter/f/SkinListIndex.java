/*
 * Flattens a list of subjects, each followed by its skins, into one adapter position space. For
 * each position it records a view type, a (subject, skin) pair and an index within its group. The
 * maps are filled once in the constructor, and the getters return the fields themselves, so the
 * adapter and SkinGridSpacingDecoration read the same data.
 */
package com.baidu.baidutranslate.skincenter.f;

import com.baidu.baidutranslate.skincenter.model.IntPair;
import com.baidu.baidutranslate.skincenter.model.SkinSubject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据专题列表数据, 构造用于Item显示/点击的对应索引表
 */
public final class SkinListIndex {

    /** 总列表的总数 */
    private int count = 0;
    /** 总列表的每个位置对应的显示表的索引 key: position value: viewType */
    private Map<Integer, Integer> types = new HashMap<>();
    /** 总列表的每个位置对应的显示表的索引 key: position value: item */
    private Map<Integer, IntPair> items = new HashMap<>();
    /** 总列表的每个位置对应的子项的位置 key: position value: index */
    private Map<Integer, Integer> positions = new HashMap<>();

    public SkinListIndex(List<SkinSubject> subjectList) {
        // A null list leaves count at 0 and all three maps empty.
        if (subjectList == null) {
            count = 0;
            return;
        }
        types.clear();
        int totalIndex = 0;
        for (int subjectIndex = 0; subjectIndex < subjectList.size(); subjectIndex++) {
            // Each subject takes one header position with type 0, index equal to its subject
            // index, and the pair (-1, subjectIndex).
            types.put(totalIndex, 0);
            positions.put(totalIndex, subjectIndex);
            IntPair subjectItem = new IntPair(-1, subjectIndex);
            items.put(totalIndex, subjectItem);
            totalIndex++;

            SkinSubject subject = subjectList.get(subjectIndex);
            List<?> skinList = subject.getSkins();
            // A subject whose skin list is null contributes only its header.
            if (skinList != null) {
                // Example: two subjects with 2 and 1 skins give position 0 as header 0, positions
                // 1-2 as skins 0-1 of subject 0, position 3 as header 1 and position 4 as skin 0
                // of subject 1, so count is 5.
                for (int skinIndex = 0; skinIndex < skinList.size(); skinIndex++) {
                    types.put(totalIndex, 1);
                    // Skin indexes restart at 0 in each subject, which lets the spacing decoration
                    // choose a column by parity.
                    positions.put(totalIndex, skinIndex);
                    IntPair skinItem = new IntPair(subjectIndex, skinIndex);
                    items.put(totalIndex, skinItem);
                    totalIndex++;
                }
            }
        }
        count = totalIndex;
    }

    /**
     * 一共的个数
     */
    public final int getCount() {
        return count;
    }

    /**
     * 某位置处的view的类型
     *
     * @return 0 - 专题 1 - 皮肤
     */
    public final Map<Integer, Integer> getTypes() {
        return types;
    }

    /**
     * 某位置处的view的间接索引
     *
     * @return 专题用(-1, 专题位置)表示, 皮肤用(专题位置, 皮肤位置)表示
     */
    public final Map<Integer, IntPair> getItems() {
        return items;
    }

    /**
     * 某位置处的view的实际索引
     */
    public final Map<Integer, Integer> getPositions() {
        return positions;
    }
}
