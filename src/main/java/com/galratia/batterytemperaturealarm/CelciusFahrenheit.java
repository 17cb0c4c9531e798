/*
 * Static Celsius and Fahrenheit conversions, overloaded for int, float and numeric String input,
 * using F = 9C/5 + 32 and its inverse; for example, 40 converts to 104.0.
 */
package com.galratia.batterytemperaturealarm;

/**
 * Convert the Celcius to Fahrenheit and vice-versa
 *
 */
class CelciusFahrenheit {
    static float toFahrenheit(int celcius){
        // The 9.0F literal keeps the sum in float, so 37 gives 98.6 and not 98.
        return (9.0F * celcius / 5) + 32;
    }
    static float toFahrenheit(float celcius){
        return (9 * celcius / 5) + 32;
    }
    static String toFahrenheit(String celcius){
        float celciusF = Float.valueOf(celcius);
        return String.valueOf((9 * celciusF / 5) + 32);

    }
    static float toCelcius(int fahrenheit){
        return (fahrenheit - 32)*5.0F/9;
    }
    static float toCelcius(float fahrenheit){
        return (fahrenheit - 32)*5/9;
    }
    static String toCelcius(String fahrenheit){
        return String.valueOf((Float.valueOf(fahrenheit)  - 32)*5/9);
    }
}
