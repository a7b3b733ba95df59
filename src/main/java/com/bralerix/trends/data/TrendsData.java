package com.bralerix.trends.data;

/** The trends a plugin view holds; its view keeps the object and reads nothing from it. */
public class TrendsData {
}
