package com.dramevio.utils.common;

/**
 * 版本更新信息（MainActivity 中保留的字段类型）
 */
public class UpdateInfo {
}
