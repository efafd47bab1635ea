/*
 * Selects the Day or Min styling used by PriceTimeItem.
 */
package com.Solvivio.view;

public enum PriceTimeMode{ 
    Day,
    Min 
 }
