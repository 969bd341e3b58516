/*
 * Report event named DomainTestFailReport, version 1, whose two setters skip a null failure or key
 * instead of storing it.
 */
package com.lanremex.asurada.report;

/**
 *  Event describing a failed domain test
 */
class DomainFailReport extends ReportEvent{

  DomainFailReport() {
    super("DomainTestFailReport","1");
  }

  void setFailure(String fail) {
    if (fail != null) {
      putParam("Fail", fail);
    }
  }

  void putText(String key, String value) {
    if (key != null) {
      putParam(key, value);
    }
  }
}
