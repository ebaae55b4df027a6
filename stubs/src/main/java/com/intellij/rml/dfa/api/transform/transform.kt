// Stand-in for the host's DFA engine: IR transformation stages (the stand-in's stages leave the graph as it is).
package com.intellij.rml.dfa.api.transform

import com.intellij.rml.dfa.api.ir.cfg.IrCfg
import com.intellij.rml.dfa.scripts.rml.profiler.GlobalProfileManager

class ReadWriteCollector

class PathSensitivityStage(val collector: () -> ReadWriteCollector)

fun performStages(cfg: IrCfg, stages: List<PathSensitivityStage>, profileManager: GlobalProfileManager): IrCfg = cfg
