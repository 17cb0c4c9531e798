package com.galratia.batterytemperaturealarm;

/**
 * Convert the Celcius to Fahrenheit and vice-versa
 *
 */
class CelciusFahrenheit {
    static float toFahrenheit(int celcius){
        // 9.0F forces float math. With ints, 9*37/5 would give 66, while this gives 98.6.
        float temp = (9.0F * celcius / 5) + 32;
        return temp;
    }
    static float toFahrenheit(float celcius){
        float temp = (9 * celcius / 5) + 32;
        return temp;
    }
    static String toFahrenheit(String celcius){
        float celciusF = Float.valueOf(celcius);
        float temp = (9 * celciusF / 5) + 32;
        return String.valueOf(temp);

    }
    static float toCelcius(int fahrenheit){
        float temp = (fahrenheit - 32)*5.0F/9;
        return temp;
    }
    static float toCelcius(float fahrenheit){
        float temp = (fahrenheit - 32)*5/9;
        return temp;
    }
    static String toCelcius(String fahrenheit){
        float temp = (Float.valueOf(fahrenheit)  - 32)*5/9;
        return String.valueOf(temp);
    }
}
