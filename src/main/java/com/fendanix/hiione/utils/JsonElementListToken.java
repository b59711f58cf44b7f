/*
 * Captures the generic type List<JsonElement> so Gson can read JSON arrays into element lists
 * despite erasure.
 */
package com.fendanix.hiione.utils;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class JsonElementListToken extends TypeToken<List<JsonElement>> { }
