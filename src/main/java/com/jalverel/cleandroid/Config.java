package com.jalverel.cleandroid;

import h.d1.x.x0.a;

import java.util.Map;

import k.d.a.d_2;

import org.json.JSONObject;

public interface Config extends Labeled, Map<String, Object>, a {
    @d_2
    JSONObject toJson();
}
