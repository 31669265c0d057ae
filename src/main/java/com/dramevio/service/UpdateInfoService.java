/*
 * Declares a public service class with no fields or methods of its own.
 */
package com.dramevio.service;

public class UpdateInfoService {

}
