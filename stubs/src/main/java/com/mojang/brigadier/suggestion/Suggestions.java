// Stand-in for Brigadier's Suggestions: the texts offered for the token being typed.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<String> list;

    public Suggestions(int start, List<String> list) {
        this.list = List.copyOf(list);
    }

    public List<String> getList() { return list; }
    public boolean isEmpty() { return list.isEmpty(); }
}
