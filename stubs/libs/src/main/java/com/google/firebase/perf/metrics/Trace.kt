// Stand-in for Firebase Performance's com.google.firebase.perf.metrics.Trace: a named trace.
package com.google.firebase.perf.metrics

class Trace(val name: String)
