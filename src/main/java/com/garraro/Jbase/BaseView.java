package com.garraro.Jbase;

/**
 * The view side that a BaseModel reports to.
 */
public interface BaseView {
}
