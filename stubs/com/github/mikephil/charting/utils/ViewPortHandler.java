package com.github.mikephil.charting.utils;

/**
 * Stands for MPAndroidChart's ViewPortHandler (not served by the registries): the chart's drawing
 * area, which the chart hands to its value formatters. Only its type is used here.
 */
public class ViewPortHandler {
}
