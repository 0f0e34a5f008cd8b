/*
 * Empty type with no fields or methods, so it carries no data.
 */
package com.yl.remotebase.bean;

public class CategoryBean {
}
