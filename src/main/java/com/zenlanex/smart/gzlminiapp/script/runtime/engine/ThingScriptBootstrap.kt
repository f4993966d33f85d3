/*
 * Generates the JavaScript source that a host script engine evaluates to connect user scripts to
 * native code; nothing runs here, and every function only builds text. bridgeBootstrap installs
 * the gzlJSBridge helpers, the timers and the RN module registrar, so the output of
 * registerRNModules must be evaluated after it. activateKitBridge replaces window.ty with a facade
 * over getNativeKits() and any earlier ty, and logExistingTyState can log that earlier ty first.
 * runScript starts a loaded script's main and stores its dispose under a run id that disposeScript
 * later uses; runScript and invokeKitMethod report their outcomes through
 * gzlServiceNativeBridge.onRunResult.
 */
package com.zenlanex.smart.gzlminiapp.script.runtime.engine

import com.alibaba.fastjson.JSON

/**
 * Holds no state of its own; all state lives in the JavaScript globals the scripts create, chiefly
 * gzlJSBridge, ty, __THING_SCRIPT_REGISTER_RN_MODULE__ and __THING_SCRIPT_DISPOSERS__. Follow-up
 * scripts must therefore be evaluated in the same engine as the bootstrap and the run they refer
 * to. Results reach native code as a JSON string passed to onRunResult together with the run id.
 * Here errorCode 0 means success, -1 a thrown or rejected main, -2 a script without main, and -7 a
 * missing or failing kit method. A result object that already has its own errorCode is forwarded
 * unchanged.
 */
internal object ThingScriptBootstrap {

    /**
     * Returns a top-level script that aliases window to globalThis when window is absent. It
     * creates gzlJSBridge, gzlConstant.deviceInfo and platform 'android' only where they are
     * missing. callNativeSync, callNativeAsync and call also survive re-evaluation, while the
     * other helpers are reassigned each time. call blocks for method names ending in 'Sync';
     * otherwise its promise resolves on success and on fail alike, whereas callRNApiReturnPromise
     * rejects on fail. Timers return -1 for a null callback and treat a null delay as 0. Each
     * registered RN module is a Proxy whose every property is a method, except 'then', which reads
     * undefined so that awaiting the module never calls native code.
     */
    fun bridgeBootstrap(): String = """
        if (typeof window === 'undefined') {
          window = globalThis;
        }
        if (window.gzlJSBridge === undefined) {
          window.gzlJSBridge = {};
        }
        if (window.gzlConstant === undefined) {
          window.gzlConstant = {};
        }
        if (window.gzlConstant.deviceInfo === undefined || window.gzlConstant.deviceInfo === null) {
          window.gzlConstant.deviceInfo = {};
        }
        if (!window.gzlConstant.deviceInfo.platform) {
          window.gzlConstant.deviceInfo.platform = 'android';
        }
        function __thingParseResult__(res) {
          if (typeof res === 'string') {
            try {
              return JSON.parse(res);
            } catch (e) {
              return res;
            }
          }
          return res;
        }
        if (window.gzlJSBridge.responseCallbacks === undefined) {
          window.gzlJSBridge.responseCallbacks = {};
        }
        if (window.gzlJSBridge.callNativeSync === undefined) {
          window.gzlJSBridge.callNativeSync = function(module, method, params) {
            return gzlServiceNativeBridge.callNativeSync(module, method, params);
          };
        }
        if (window.gzlJSBridge.callNativeAsync === undefined) {
          window.gzlJSBridge.callNativeAsync = function(module, method, params, callback) {
            return gzlServiceNativeBridge.callNativeAsync(module, method, params, callback);
          };
        }
        window.__gzlHandlerCallback__ = function(pageId, callbackId, args) {
          return gzlServiceNativeBridge.serviceHandlerMethodCallback(pageId, callbackId, args);
        };
        if (window.gzlJSBridge.call === undefined) {
          window.gzlJSBridge.call = function(module, method, params, success, fail) {
            if (method && method.endsWith('Sync')) {
              return __thingParseResult__(gzlServiceNativeBridge.callNativeSync(module, method, params));
            }
            return new Promise((resolve) => {
              gzlServiceNativeBridge.callNativeAsync(module, method, params, {
                success: function(res) {
                  const parsed = __thingParseResult__(res);
                  if (typeof success === 'function') {
                    success(parsed);
                  }
                  resolve(parsed);
                },
                fail: function(res) {
                  const parsed = __thingParseResult__(res);
                  if (typeof fail === 'function') {
                    fail(parsed);
                  }
                  resolve(parsed);
                }
              });
            });
          };
        }
        window.gzlJSBridge.callRNApiReturnPromise = function(options, ...params) {
          return new Promise((resolve, reject) => {
            gzlServiceNativeBridge.callRNApi(options, {
              success: function(res) {
                resolve(__thingParseResult__(res));
              },
              fail: function(res) {
                reject(__thingParseResult__(res));
              }
            }, params);
          });
        };
        window.gzlJSBridge.callRNApi = function(options, ...params) {
          return __thingParseResult__(gzlServiceNativeBridge.callRNApi(options, {}, params));
        };
        window.gzlJSBridge.addRNListener = function(options, callback) {
          const callbackId = gzlServiceNativeBridge.addRNListener(options, callback);
          options.callbackId = callbackId;
          if (callback && (typeof callback === 'function' || typeof callback === 'object')) {
            try {
              callback.__gzlRnCallbackId = callbackId;
            } catch (_) {
            }
          }
          return {
            remove: function() {
              gzlServiceNativeBridge.removeRNListener(options);
            }
          };
        };
        window.gzlJSBridge.removeRNListener = function(options, callback) {
          if (callback && callback.__gzlRnCallbackId) {
            options.callbackId = callback.__gzlRnCallbackId;
          }
          gzlServiceNativeBridge.removeRNListener(options);
        };
        window.gzlJSBridge.eventChannel = function(callback) {
          gzlServiceNativeBridge.setEventChannel(callback);
        };
        window.setGlobalGZLEventHandler = function(callback) {
          gzlServiceNativeBridge.setGlobalGZLEventHandler(callback);
        };
        window.setTimeout = function(callback, delay) {
          if (callback === undefined || callback === null) {
            return -1;
          }
          if (delay === undefined || delay === null) {
            delay = 0;
          }
          const params = Array.prototype.slice.call(arguments, 2);
          return gzlServiceNativeBridge.setTimeout.apply(
            gzlServiceNativeBridge,
            [callback, parseInt(delay, 10)].concat(params)
          );
        };
        window.clearTimeout = function(id) {
          if (id === undefined || id === null) {
            gzlServiceNativeBridge.clearTimeout(-1);
            return;
          }
          gzlServiceNativeBridge.clearTimeout(id);
        };
        window.setInterval = function(callback, delay) {
          if (callback === undefined || callback === null) {
            return -1;
          }
          if (delay === undefined || delay === null) {
            delay = 0;
          }
          const params = Array.prototype.slice.call(arguments, 2);
          return gzlServiceNativeBridge.setInterval.apply(
            gzlServiceNativeBridge,
            [callback, parseInt(delay, 10)].concat(params)
          );
        };
        window.clearInterval = function(id) {
          if (id === undefined || id === null) {
            gzlServiceNativeBridge.clearInterval(-1);
            return;
          }
          gzlServiceNativeBridge.clearInterval(id);
        };
        globalThis.setTimeout = window.setTimeout;
        globalThis.clearTimeout = window.clearTimeout;
        globalThis.setInterval = window.setInterval;
        globalThis.clearInterval = window.clearInterval;
        window.__THING_SCRIPT_REGISTER_RN_MODULE__ = function(moduleName, className) {
          window[moduleName] = new Proxy({}, {
            get: function(_, methodName) {
              if (methodName === 'then') {
                return undefined;
              }
              return function(...params) {
                const callback = params.length > 0 && typeof params[params.length - 1] === 'function'
                  ? params.pop()
                  : null;
                const options = {
                  plugin: moduleName,
                  methodName: methodName,
                  extra: {
                    className: className
                  }
                };
                if (callback) {
                  return window.gzlJSBridge.callRNApiReturnPromise(options, ...params).then(function(result) {
                    callback(result);
                    return result;
                  });
                }
                return window.gzlJSBridge.callRNApiReturnPromise(options, ...params);
              };
            }
          });
        };
    """.trimIndent()

    /**
     * Returns a script that sets window.ty and globalThis.ty to a facade over the ty present
     * beforehand and getNativeKits(). Each kit name is lowercased and, when longer than three
     * letters, loses its last three. So 'BizKit' becomes 'biz' and joins the root list after the
     * old ty, while 'DeviceKit' becomes the namespace ty.device; the first kit claiming a
     * namespace wins. A property read takes the first root holding a defined value and binds
     * functions to that root. A missing name falls back to name plus 'Sync', wrapped to strip
     * success, fail and complete from the first argument, call them, and return a promise. Without
     * Proxy the facade is a one-time snapshot.
     */
    fun activateKitBridge(): String = """
        (function() {
          if (typeof window === 'undefined') {
            window = globalThis;
          }
          const __thingExistingTy = window.ty;
          const __thingTyDebugPrefix = '[ThingScript][ty-map]';
          const __thingBaseNamespaceFlags__ = { base: 1, ty: 1, biz: 1, gzl: 1, mini: 1 };
          function __thingDescribeTyOwner__(nativeKits, existingTy, owner) {
            if (owner === existingTy) {
              return 'existingTy';
            }
            if (owner === nativeKits) {
              return 'nativeKits';
            }
            if (nativeKits && typeof nativeKits === 'object') {
              if (owner === nativeKits.ty) {
                return 'nativeKits.ty';
              }
              if (owner === nativeKits.BizKit) {
                return 'nativeKits.BizKit';
              }
              if (owner === nativeKits.TYKit) {
                return 'nativeKits.TYKit';
              }
              if (owner === nativeKits.default) {
                return 'nativeKits.default';
              }
              const keys = Object.keys(nativeKits);
              for (let i = 0; i < keys.length; i += 1) {
                const key = keys[i];
                if (owner === nativeKits[key]) {
                  return 'nativeKits.' + key;
                }
              }
            }
            return typeof owner;
          }
          function __thingNormalizeKitNamespace__(kitName) {
            if (typeof kitName !== 'string' || kitName.length === 0) {
              return '';
            }
            const lowerName = kitName.toLowerCase();
            return lowerName.length <= 3 ? lowerName : lowerName.slice(0, -3);
          }
          function __thingBuildTySources__(nativeKits, existingTy) {
            const rootCandidates = [];
            const namespaceTargets = {};
            function pushRoot(candidate) {
              if (candidate === undefined || candidate === null) {
                return;
              }
              if (typeof candidate !== 'object' && typeof candidate !== 'function') {
                return;
              }
              if (rootCandidates.indexOf(candidate) === -1) {
                rootCandidates.push(candidate);
              }
            }
            pushRoot(existingTy);
            if (nativeKits && typeof nativeKits === 'object') {
              Object.keys(nativeKits).forEach(function(key) {
                const target = nativeKits[key];
                const namespace = __thingNormalizeKitNamespace__(key);
                if (!target || (typeof target !== 'object' && typeof target !== 'function')) {
                  return;
                }
                if (__thingBaseNamespaceFlags__[namespace]) {
                  pushRoot(target);
                  return;
                }
                if (namespace && !Object.prototype.hasOwnProperty.call(namespaceTargets, namespace)) {
                  namespaceTargets[namespace] = target;
                }
              });
            }
            return {
              rootCandidates: rootCandidates,
              namespaceTargets: namespaceTargets
            };
          }
          function __thingShouldDebugTyProperty__(property) {
            return property === 'device'
              || property === 'home'
              || property === 'getDeviceInfo'
              || property === 'getDpsInfos'
              || property === 'apiRequestByAtop';
          }
          function __thingPreviewTyValue__(value) {
            if (value === undefined) {
              return 'undefined';
            }
            if (value === null) {
              return 'null';
            }
            if (typeof value === 'function') {
              return 'function';
            }
            if (typeof value === 'object') {
              try {
                return Object.keys(value).slice(0, 8);
              } catch (_) {
                return 'object';
              }
            }
            return String(value);
          }
          function __thingDebugTyResolution__(nativeKits, existingTy, property, resolved) {
            try {
              if (!__thingShouldDebugTyProperty__(property)) {
                return;
              }
              if (!resolved) {
                console.log(__thingTyDebugPrefix, 'resolve', String(property), 'owner=missing');
                return;
              }
              console.log(
                __thingTyDebugPrefix,
                'resolve',
                String(property),
                JSON.stringify({
                  owner: __thingDescribeTyOwner__(nativeKits, existingTy, resolved.owner),
                  valueType: typeof resolved.value,
                  preview: __thingPreviewTyValue__(resolved.value)
                })
              );
            } catch (_) {
            }
          }
          function __thingResolvePropertyFromCandidates__(candidates, property) {
            for (let i = 0; i < candidates.length; i += 1) {
              const candidate = candidates[i];
              if (!candidate) {
                continue;
              }
              try {
                if (property in candidate && candidate[property] !== undefined) {
                  return {
                    owner: candidate,
                    value: candidate[property],
                  };
                }
              } catch (_) {
                // ignore getter/proxy access errors and continue searching
              }
            }
            return null;
          }
          function __thingResolveTyProperty__(sources, property) {
            return __thingResolvePropertyFromCandidates__(sources.rootCandidates, property);
          }
          function __thingWrapSyncAsAsync__(owner, syncMethod) {
            return function() {
              const originalArgs = Array.prototype.slice.call(arguments);
              const firstArg = originalArgs.length > 0 ? originalArgs[0] : null;
              const hasCallbacks = firstArg && typeof firstArg === 'object' && !Array.isArray(firstArg)
                && (typeof firstArg.success === 'function'
                  || typeof firstArg.fail === 'function'
                  || typeof firstArg.complete === 'function');
              const normalizedArgs = originalArgs.slice();
              if (hasCallbacks) {
                const callbackOptions = firstArg;
                const pureOptions = {};
                Object.keys(callbackOptions).forEach(function(key) {
                  if (key !== 'success' && key !== 'fail' && key !== 'complete') {
                    pureOptions[key] = callbackOptions[key];
                  }
                });
                normalizedArgs[0] = pureOptions;
              }
              try {
                const result = syncMethod.apply(owner, normalizedArgs);
                if (hasCallbacks) {
                  if (typeof firstArg.success === 'function') {
                    firstArg.success(result);
                  }
                  if (typeof firstArg.complete === 'function') {
                    firstArg.complete(result);
                  }
                }
                return Promise.resolve(result);
              } catch (error) {
                const failure = error && typeof error === 'object'
                  ? error
                  : { errorCode: -1, errorMsg: String(error) };
                if (hasCallbacks) {
                  if (typeof firstArg.fail === 'function') {
                    firstArg.fail(failure);
                  }
                  if (typeof firstArg.complete === 'function') {
                    firstArg.complete(failure);
                  }
                }
                return Promise.reject(failure);
              }
            };
          }
          function __thingResolveTyFunction__(sources, property) {
            const direct = __thingResolveTyProperty__(sources, property);
            if (direct && typeof direct.value === 'function') {
              return direct;
            }
            if (typeof property !== 'string' || property.endsWith('Sync')) {
              return null;
            }
            const syncResolved = __thingResolveTyProperty__(sources, property + 'Sync');
            if (syncResolved && typeof syncResolved.value === 'function') {
              return {
                owner: syncResolved.owner,
                value: __thingWrapSyncAsAsync__(syncResolved.owner, syncResolved.value),
              };
            }
            return null;
          }
          function __thingResolveNamespaceProperty__(target, property) {
            return __thingResolvePropertyFromCandidates__([target], property);
          }
          function __thingResolveNamespaceFunction__(target, property) {
            const direct = __thingResolveNamespaceProperty__(target, property);
            if (direct && typeof direct.value === 'function') {
              return direct;
            }
            if (typeof property !== 'string' || property.endsWith('Sync')) {
              return null;
            }
            const syncResolved = __thingResolveNamespaceProperty__(target, property + 'Sync');
            if (syncResolved && typeof syncResolved.value === 'function') {
              return {
                owner: syncResolved.owner,
                value: __thingWrapSyncAsAsync__(syncResolved.owner, syncResolved.value),
              };
            }
            return null;
          }
          function __thingListCandidateKeys__(candidates) {
            const keys = [];
            candidates.forEach(function(candidate) {
              try {
                Object.keys(candidate).forEach(function(key) {
                  if (keys.indexOf(key) === -1) {
                    keys.push(key);
                  }
                  if (typeof key === 'string' && key.endsWith('Sync')) {
                    const asyncKey = key.substring(0, key.length - 4);
                    if (asyncKey && keys.indexOf(asyncKey) === -1) {
                      keys.push(asyncKey);
                    }
                  }
                });
              } catch (_) {
                // ignore non-enumerable or proxy enumeration errors
              }
            });
            return keys;
          }
          function __thingListTyKeys__(sources) {
            const keys = __thingListCandidateKeys__(sources.rootCandidates);
            Object.keys(sources.namespaceTargets).forEach(function(namespace) {
              if (keys.indexOf(namespace) === -1) {
                keys.push(namespace);
              }
            });
            return keys;
          }
          function __thingCreateTyNamespaceProxy__(nativeKits, existingTy, namespace, target) {
            if (!target || (typeof target !== 'object' && typeof target !== 'function')) {
              return target;
            }
            if (typeof Proxy !== 'function') {
              const fallback = {};
              __thingListCandidateKeys__([target]).forEach(function(key) {
                const resolved = __thingResolveNamespaceFunction__(target, key)
                  || __thingResolveNamespaceProperty__(target, key);
                if (!resolved) {
                  return;
                }
                fallback[key] = typeof resolved.value === 'function'
                  ? resolved.value.bind(resolved.owner)
                  : resolved.value;
              });
              return fallback;
            }
            return new Proxy({}, {
              get: function(_, nestedProperty) {
                if (nestedProperty === Symbol.toStringTag) {
                  return 'ThingTyNamespaceProxy';
                }
                const resolved = __thingResolveNamespaceFunction__(target, nestedProperty)
                  || __thingResolveNamespaceProperty__(target, nestedProperty);
                try {
                  console.log(
                    __thingTyDebugPrefix,
                    'namespace',
                    String(namespace) + '.' + String(nestedProperty),
                    JSON.stringify({
                      owner: resolved ? __thingDescribeTyOwner__(nativeKits, existingTy, resolved.owner) : 'missing',
                      valueType: resolved ? typeof resolved.value : 'undefined',
                      preview: resolved ? __thingPreviewTyValue__(resolved.value) : 'undefined'
                    })
                  );
                } catch (_) {
                }
                if (!resolved) {
                  return undefined;
                }
                return typeof resolved.value === 'function'
                  ? resolved.value.bind(resolved.owner)
                  : resolved.value;
              },
              has: function(_, nestedProperty) {
                return (__thingResolveNamespaceFunction__(target, nestedProperty)
                  || __thingResolveNamespaceProperty__(target, nestedProperty)) !== null;
              },
              ownKeys: function() {
                return __thingListCandidateKeys__([target]);
              },
              getOwnPropertyDescriptor: function(_, nestedProperty) {
                if ((__thingResolveNamespaceFunction__(target, nestedProperty)
                  || __thingResolveNamespaceProperty__(target, nestedProperty)) === null) {
                  return undefined;
                }
                return {
                  configurable: true,
                  enumerable: true,
                };
              }
            });
          }
          function __thingCreateTyFacade__(nativeKits, existingTy) {
            const sources = __thingBuildTySources__(nativeKits, existingTy);
            if (typeof Proxy !== 'function') {
              const fallback = {};
              __thingListTyKeys__(sources).forEach(function(key) {
                if (Object.prototype.hasOwnProperty.call(sources.namespaceTargets, key)) {
                  fallback[key] = __thingCreateTyNamespaceProxy__(nativeKits, existingTy, key, sources.namespaceTargets[key]);
                  return;
                }
                const resolved = __thingResolveTyFunction__(sources, key)
                  || __thingResolveTyProperty__(sources, key);
                if (!resolved) {
                  return;
                }
                fallback[key] = typeof resolved.value === 'function'
                  ? resolved.value.bind(resolved.owner)
                  : resolved.value;
              });
              return fallback;
            }
            return new Proxy({}, {
              get: function(_, property) {
                if (property === Symbol.toStringTag) {
                  return 'ThingTyProxy';
                }
                if (property === '__nativeKits__') {
                  return nativeKits;
                }
                if (typeof property === 'string' && Object.prototype.hasOwnProperty.call(sources.namespaceTargets, property)) {
                  const namespaceProxy = __thingCreateTyNamespaceProxy__(nativeKits, existingTy, property, sources.namespaceTargets[property]);
                  __thingDebugTyResolution__(
                    nativeKits,
                    existingTy,
                    property,
                    { owner: sources.namespaceTargets[property], value: namespaceProxy }
                  );
                  return namespaceProxy;
                }
                const resolved = __thingResolveTyFunction__(sources, property)
                  || __thingResolveTyProperty__(sources, property);
                __thingDebugTyResolution__(nativeKits, existingTy, property, resolved);
                if (!resolved) {
                  return undefined;
                }
                return typeof resolved.value === 'function'
                  ? resolved.value.bind(resolved.owner)
                  : resolved.value;
              },
              has: function(_, property) {
                if (typeof property === 'string' && Object.prototype.hasOwnProperty.call(sources.namespaceTargets, property)) {
                  return true;
                }
                return (__thingResolveTyFunction__(sources, property)
                  || __thingResolveTyProperty__(sources, property)) !== null;
              },
              ownKeys: function() {
                return __thingListTyKeys__(sources);
              },
              getOwnPropertyDescriptor: function(_, property) {
                if (typeof property === 'string' && Object.prototype.hasOwnProperty.call(sources.namespaceTargets, property)) {
                  return {
                    configurable: true,
                    enumerable: true,
                  };
                }
                if ((__thingResolveTyFunction__(sources, property)
                  || __thingResolveTyProperty__(sources, property)) === null) {
                  return undefined;
                }
                return {
                  configurable: true,
                  enumerable: true,
                };
              },
            });
          }
          const nativeKits = typeof getNativeKits === 'function' ? getNativeKits() : null;
          const __thingSourcesPreview = __thingBuildTySources__(nativeKits, __thingExistingTy);
          try {
            console.log(
              __thingTyDebugPrefix,
              'activate',
              JSON.stringify({
                existingTyType: typeof __thingExistingTy,
                nativeKitKeys: nativeKits && typeof nativeKits === 'object'
                  ? Object.keys(nativeKits).slice(0, 20)
                  : [],
                namespaceKeys: Object.keys(__thingSourcesPreview.namespaceTargets),
                rootCandidateCount: __thingSourcesPreview.rootCandidates.length
              })
            );
          } catch (_) {
          }
          const tyFacade = __thingCreateTyFacade__(nativeKits, __thingExistingTy);
          window.ty = tyFacade;
          globalThis.ty = tyFacade;
        })();
    """.trimIndent()

    /**
     * Returns a script that logs, under the same '[ThingScript][ty-map]' prefix activateKitBridge
     * uses, the typeof of the current window.ty and at most its first 20 own enumerable keys. The
     * list is empty when ty is neither an object nor a function, and nothing is modified.
     * Evaluated before activateKitBridge, it shows the object the facade will search first among
     * its roots. Evaluated afterwards, it lists the facade's keys through its ownKeys and
     * getOwnPropertyDescriptor traps instead. Any error thrown while reading is logged as
     * 'pre-existing-ty-error' rather than escaping to the caller.
     */
    fun logExistingTyState(): String = """
        (function() {
          try {
            const existingTy = window.ty;
            console.log(
              '[ThingScript][ty-map]',
              'pre-existing-ty',
              JSON.stringify({
                type: typeof existingTy,
                keys: existingTy && (typeof existingTy === 'object' || typeof existingTy === 'function')
                  ? Object.keys(existingTy).slice(0, 20)
                  : []
              })
            );
          } catch (error) {
            console.log('[ThingScript][ty-map]', 'pre-existing-ty-error', String(error));
          }
        })();
    """.trimIndent()

    /**
     * Emits one registrar call per map entry, in the map's iteration order. The key becomes the
     * global module name, and the value becomes the className sent in the extra of every call on
     * that module. The output calls window.__THING_SCRIPT_REGISTER_RN_MODULE__, which only
     * bridgeBootstrap defines, so it must be evaluated after that script or the first statement
     * throws. An empty map yields an empty string. Registering the same name again later replaces
     * window[name] with a fresh proxy. For example, the entry Foo to a.b.Foo yields
     * window.__THING_SCRIPT_REGISTER_RN_MODULE__("Foo", "a.b.Foo"); followed by a newline.
     */
    fun registerRNModules(modules: Map<String, String>): String {
        // Collects the statements; each ends in a semicolon and newline, so they stay separate
        // when the whole text is evaluated as one script.
        val builder = StringBuilder()
        // Both strings go through quote, so names containing quotes, backslashes or line breaks
        // still become single valid JavaScript string literals rather than breaking the generated
        // call.
        modules.forEach { (moduleName, className) ->
            builder.append("window.__THING_SCRIPT_REGISTER_RN_MODULE__(")
                .append(quote(moduleName))
                .append(", ")
                .append(quote(className))
                .append(");\n")
        }
        // The result is plain source text; evaluating it, and doing so after the bootstrap, is up
        // to the caller.
        return builder.toString()
    }

    /**
     * Returns a script to evaluate after the user script has defined a global main and,
     * optionally, dispose. Both are captured, their global names are deleted, and dispose (or
     * null) is stored under the run id for disposeScript. Without main it reports errorCode -2
     * immediately. main(params, env) runs inside a Promise executor, so a synchronous throw and a
     * returned promise are both handled. An object result with its own errorCode is forwarded as
     * is; anything else is wrapped, so returning 5 reports {"errorCode":0,"data":5} and undefined
     * gives data null. A rejection reports -1 with the error's message or String(error).
     */
    fun runScript(runId: String, paramsJson: String, envJson: String): String = """
        (function() {
          const __thingRunId = ${quote(runId)};
          const __thingParams = $paramsJson;
          const __thingEnv = $envJson;
          const __thingMain = typeof main === 'function' ? main : null;
          const __thingDispose = typeof dispose === 'function' ? dispose : null;
          delete globalThis.main;
          delete globalThis.dispose;
          if (!globalThis.__THING_SCRIPT_DISPOSERS__) {
            globalThis.__THING_SCRIPT_DISPOSERS__ = {};
          }
          globalThis.__THING_SCRIPT_DISPOSERS__[__thingRunId] = __thingDispose;
          if (!__thingMain) {
            gzlServiceNativeBridge.onRunResult(__thingRunId, JSON.stringify({
              errorCode: -2,
              errorMsg: 'main is required'
            }));
            return;
          }
          new Promise(function(resolve) { resolve(__thingMain(__thingParams, __thingEnv)); })
            .then(function(result) {
              const normalizedResult = result && typeof result === 'object'
                && Object.prototype.hasOwnProperty.call(result, 'errorCode')
                ? result
                : {
                    errorCode: 0,
                    data: result === undefined ? null : result
                  };
              gzlServiceNativeBridge.onRunResult(__thingRunId, JSON.stringify(normalizedResult));
            })
            .catch(function(error) {
              gzlServiceNativeBridge.onRunResult(__thingRunId, JSON.stringify({
                errorCode: -1,
                errorMsg: error && error.message ? error.message : String(error)
              }));
            });
        })();
    """.trimIndent()

    /**
     * Returns a script that looks up the disposer runScript stored for this run id. It does
     * nothing when there is no entry or when the stored value is null because the script defined
     * no dispose function. The entry is deleted before the call, so evaluating the script twice
     * for one run invokes the disposer at most once. The disposer receives the quoted status plus
     * errorJson and envJson, which are inserted verbatim as expressions and so must be JSON text
     * such as null or {}. Its return value and any rejection are discarded, and nothing is sent to
     * onRunResult.
     */
    fun disposeScript(runId: String, status: String, errorJson: String, envJson: String): String = """
        (function() {
          const disposer = globalThis.__THING_SCRIPT_DISPOSERS__ && globalThis.__THING_SCRIPT_DISPOSERS__[${quote(runId)}];
          if (!disposer) {
            return;
          }
          delete globalThis.__THING_SCRIPT_DISPOSERS__[${quote(runId)}];
          new Promise(function(resolve) { resolve(disposer(${quote(status)}, $errorJson, $envJson)); }).catch(function() {});
        })();
    """.trimIndent()

    /**
     * Returns a script that calls getNativeKits()[kitName][methodName] with the kit as this. It
     * reads the raw kit object rather than the ty facade, so neither the three-letter name
     * trimming nor the Sync fallback applies. A missing getNativeKits, kit or method reports
     * errorCode -7 naming the kit and method. A falsy params value is replaced by {}. Results are
     * normalized as in runScript. A rejection whose object carries errorCode is forwarded
     * unchanged; any other rejection becomes -7 with its message, so -7 covers both lookup and
     * call failures. paramsJson is inserted verbatim and must be a valid expression.
     */
    fun invokeKitMethod(runId: String, kitName: String, methodName: String, paramsJson: String): String = """
        (function() {
          const __thingRunId = ${quote(runId)};
          const __thingKitName = ${quote(kitName)};
          const __thingMethodName = ${quote(methodName)};
          const __thingParams = $paramsJson;
          const __thingNativeKits = typeof getNativeKits === 'function' ? getNativeKits() : null;
          const __thingKit = __thingNativeKits && __thingNativeKits[__thingKitName];
          const __thingMethod = __thingKit && __thingKit[__thingMethodName];
          if (typeof __thingMethod !== 'function') {
            gzlServiceNativeBridge.onRunResult(__thingRunId, JSON.stringify({
              errorCode: -7,
              errorMsg: 'kit method not found: ' + __thingKitName + '.' + __thingMethodName
            }));
            return;
          }
          new Promise(function(resolve) { resolve(__thingMethod.call(__thingKit, __thingParams || {})); })
            .then(function(result) {
              const normalizedResult = result && typeof result === 'object'
                && Object.prototype.hasOwnProperty.call(result, 'errorCode')
                ? result
                : {
                    errorCode: 0,
                    data: result === undefined ? null : result
                  };
              gzlServiceNativeBridge.onRunResult(__thingRunId, JSON.stringify(normalizedResult));
            })
            .catch(function(error) {
              const normalizedError = error && typeof error === 'object'
                && Object.prototype.hasOwnProperty.call(error, 'errorCode')
                ? error
                : {
                    errorCode: -7,
                    errorMsg: error && error.message ? error.message : String(error)
                  };
              gzlServiceNativeBridge.onRunResult(__thingRunId, JSON.stringify(normalizedError));
            });
        })();
    """.trimIndent()

    /**
     * Encodes the value with fastjson as a JSON string literal, including the surrounding quotes,
     * with quotes, backslashes and control characters escaped. JSON string syntax is also valid
     * JavaScript, so a run id such as a"b becomes "a\"b" and reads back intact inside the
     * generated scripts. Every plain Kotlin string placed in a script goes through this function,
     * while the parameters whose names end in Json are inserted exactly as given.
     */
    private fun quote(value: String): String = JSON.toJSONString(value)
}
