/*
 * Carries one set of body measurements, derived indices and vital signs as fields with getter and
 * setter pairs that copy values through unchanged. No method computes or checks anything, so
 * derived values such as body mass index, fat percentage, ideal body weight and metabolism rate
 * are kept exactly as supplied rather than recalculated from height or weight.
 */
package com.fentadex.nutrifi.vo;

public class NutritionVitalsVO {

    /**
     * Measurements are primitive doubles that default to 0.0, so a value never set cannot be told
     * apart from a real zero reading; callers that need "not recorded" must track it elsewhere.
     */
    double height;
    double weight;
    double waistCircumference;
    double neckCircumference;
    double hipCircumference;
    /**
     * Setting height or weight leaves bodyMassIndex untouched; for example, changing weight from
     * 70 to 80 keeps whatever BMI was set before until setBodyMassIndex is called.
     */
    double bodyMassIndex;
    double fatPercentage;
    double idealBodyWeight;
    double baseMetabolismRate;
    double dailyCalorieRequirement;
    /**
     * Both times are free-form strings with no parsing or format check, so comparing them or doing
     * arithmetic on them is left to the caller.
     */
    String sleepTime;
    String wakeUpTime;

    /**
     * Fields beginning with capitals, such as BPSystolic, SPO2 and ECGReading, get accessors like
     * getBPSystolic and getSPO2; rename field and accessor together so the pair stays matched.
     */
    double BPSystolic;
    double BPDiostolic;
    double heartRate;
    double respiratoryRate;
    double SPO2;
    double fastingBloodSugar;
    double randomBloodSugar;
    double temperature;
    /**
     * ECGReading is the only vital kept as text rather than a number, and it is null until set.
     */
    String ECGReading;
    /**
     * metabolicAge is an int, so unlike the double fields around it, it holds only whole numbers;
     * a value such as 34.5 cannot be stored.
     */
    int metabolicAge;
    double headCircumference;

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getWaistCircumference() {
        return waistCircumference;
    }

    public void setWaistCircumference(double waistCircumference) {
        this.waistCircumference = waistCircumference;
    }

    public double getNeckCircumference() {
        return neckCircumference;
    }

    public void setNeckCircumference(double neckCircumference) {
        this.neckCircumference = neckCircumference;
    }

    public double getHipCircumference() {
        return hipCircumference;
    }

    public void setHipCircumference(double hipCircumference) {
        this.hipCircumference = hipCircumference;
    }

    public double getBodyMassIndex() {
        return bodyMassIndex;
    }

    public void setBodyMassIndex(double bodyMassIndex) {
        this.bodyMassIndex = bodyMassIndex;
    }

    public double getFatPercentage() {
        return fatPercentage;
    }

    public void setFatPercentage(double fatPercentage) {
        this.fatPercentage = fatPercentage;
    }

    public double getIdealBodyWeight() {
        return idealBodyWeight;
    }

    public void setIdealBodyWeight(double idealBodyWeight) {
        this.idealBodyWeight = idealBodyWeight;
    }

    public double getBaseMetabolismRate() {
        return baseMetabolismRate;
    }

    public void setBaseMetabolismRate(double baseMetabolismRate) {
        this.baseMetabolismRate = baseMetabolismRate;
    }

    public double getDailyCalorieRequirement() {
        return dailyCalorieRequirement;
    }

    public void setDailyCalorieRequirement(double dailyCalorieRequirement) {
        this.dailyCalorieRequirement = dailyCalorieRequirement;
    }

    public String getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    public String getWakeUpTime() {
        return wakeUpTime;
    }

    public void setWakeUpTime(String wakeUpTime) {
        this.wakeUpTime = wakeUpTime;
    }

    public double getBPSystolic() {
        return BPSystolic;
    }

    public void setBPSystolic(double BPSystolic) {
        this.BPSystolic = BPSystolic;
    }

    public double getBPDiostolic() {
        return BPDiostolic;
    }

    public void setBPDiostolic(double BPDiostolic) {
        this.BPDiostolic = BPDiostolic;
    }

    public double getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(double heartRate) {
        this.heartRate = heartRate;
    }

    public double getRespiratoryRate() {
        return respiratoryRate;
    }

    public void setRespiratoryRate(double respiratoryRate) {
        this.respiratoryRate = respiratoryRate;
    }

    public double getSPO2() {
        return SPO2;
    }

    public void setSPO2(double SPO2) {
        this.SPO2 = SPO2;
    }

    public double getFastingBloodSugar() {
        return fastingBloodSugar;
    }

    public void setFastingBloodSugar(double fastingBloodSugar) {
        this.fastingBloodSugar = fastingBloodSugar;
    }

    public double getRandomBloodSugar() {
        return randomBloodSugar;
    }

    public void setRandomBloodSugar(double randomBloodSugar) {
        this.randomBloodSugar = randomBloodSugar;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public String getECGReading() {
        return ECGReading;
    }

    public void setECGReading(String ECGReading) {
        this.ECGReading = ECGReading;
    }

    public int getMetabolicAge() {
        return metabolicAge;
    }

    public void setMetabolicAge(int metabolicAge) {
        this.metabolicAge = metabolicAge;
    }

    public double getHeadCircumference() {
        return headCircumference;
    }

    public void setHeadCircumference(double headCircumference) {
        this.headCircumference = headCircumference;
    }
}
