package com.telvero.model;

/**
 * One app shown in the Tools grid: its names and descriptions in English and Vietnamese, its
 * package name (value), its icon URL (image), and its pin and priority.
 */
public class AppExchange {
    String name;
    String nameVi;
    String des;
    String desVi;
    String value;
    String image;
    int pin;
    int priority;

    public AppExchange(String name, String nameVi, String des, String desVi, String value, String image, int pin, int priority) {
        this.name = name;
        this.nameVi = nameVi;
        this.des = des;
        this.desVi = desVi;
        this.value = value;
        this.image = image;
        this.pin = pin;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return image;
    }

    public String getPackageName() {
        return value;
    }
}
