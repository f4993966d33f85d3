#!/usr/bin/env bash
# Lays out what Maven compiles: the sources in the build (src/main/java less out-of-build.txt),
# the AARs' classes on the class path, and the resource table that aapt links, with R for each
# package that uses one and has no R.java of its own in the build.
set -euo pipefail
cd "$(dirname "$0")/.."
T="${1:-target}"
OOB="${2:-out-of-build.txt}"
rm -rf "$T/src-in" "$T/generated-sources/r" "$T/generated-sources/kapt"
mkdir -p "$T/classes" "$T/generated-sources/r"
cp -r src/main/java "$T/src-in"
while IFS= read -r line || [ -n "$line" ]; do
  line="${line%%#*}"; line="${line%"${line##*[![:space:]]}"}"
  [ -n "$line" ] && rm -rf "$T/src-in/$line"
done < "$OOB"

# A route group comes in before all its screens do: the build leaves out the routes (and imports)
# of classes still out of the build. The group's file in the tree is unchanged.
python3 - "$T/src-in" <<'PY'
import os,re,sys
src=sys.argv[1]
def there(q):
    pk,n=q.rsplit('.',1); pd=os.path.join(src,pk.replace('.','/'))
    return os.path.isdir(pd) and any(re.search(r'\bclass '+n+r'\b',open(os.path.join(pd,f),errors='replace').read()) for f in os.listdir(pd) if f.endswith(('.kt','.java')))
d=os.path.join(src,'com/alibaba/android/arouter/routes')
if os.path.isdir(d):
    for f in os.listdir(d):
        if not f.startswith('ARouter$$Group$$'): continue
        p=os.path.join(d,f); s=open(p).read()
        imp={m[1]:m[0] for m in re.findall(r'^import ([\w.]+\.(\w+));$',s,re.M)}
        gone={n for n,q in imp.items() if q.startswith('com.') and not q.startswith('com.alibaba.') and not there(q)}
        if not gone: continue
        keep=[l for l in s.split('\n') if not ((m:=re.match(r'import [\w.]+\.(\w+);$',l)) and m.group(1) in gone) and not ((m:=re.search(r'RouteMeta\.build\(RouteType\.\w+, (\w+)\.class',l)) and m.group(1) in gone)]
        open(p,'w').write('\n'.join(keep))
PY

# Room's processor (kapt) reads the packages of the @Database classes alone; the tree's *_Impl stay out.
rm -rf "$T/kapt-src"; mkdir -p "$T/kapt-src"
(cd "$T/src-in" && grep -rlE '^@Database\b' --include=*.kt . | xargs -r -n1 dirname | sort -u \
  | xargs -r -I{} find {} -type f ! -name '*_Impl.java' | xargs -r cp --parents -t "../kapt-src")

# Each AAR unpacked; its classes.jar and libs/*.jar go onto the class path.
for a in "$T"/aar-files/*.aar; do
  [ -f "$a" ] || continue
  d="$T/aars/$(basename "$a" .aar)"
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    # Debian's aapt knows ids only as <item type="id">
    [ -d "$d/res/values" ] && sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$d"/res/values/*.xml
    # nor android:lStar (Android 12), which core's colour state lists name
    grep -rlZ 'android:lStar' "$d/res" 2>/dev/null | xargs -0 -r sed -i -E 's#\s*android:lStar="[^"]*"##g; s#<attr name="android:lStar"\s*/>##g' || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
    done
  fi
done

# Packages whose R is used: imported, named in full, or used bare in the package itself.
own_r=$(cd "$T/src-in" && find . -name R.java -printf '%h\n' | sed 's|^\./||;s|/|.|g' | sort -u)
used=$( (grep -rhoP '^import\s+\K[\w.]+(?=\.R(\.\w+)*\s*(;|$|\bas\b))' "$T/src-in" stubs 2>/dev/null || true
         grep -rhoP '(?<![\w.])[a-z]\w*(\.\w+)+(?=\.R\.[a-z]+\.\w)' "$T/src-in" 2>/dev/null | grep -v '^android\.' || true
         grep -rlP '(?<![\w.])R\.(id|layout|string|color|drawable|mipmap|dimen|style|styleable|attr|anim|array|bool|integer|xml|raw|menu|font|plurals|animator|interpolator|transition|navigation)\.' "$T/src-in" --include=*.java --include=*.kt 2>/dev/null \
           | xargs -r grep -LP '^import\s+[\w.]+\.R\s*(;|$)' | xargs -r grep -hoP '^package\s+\K[\w.]+' || true) | sort -u)
aar_pk=$(for m in "$T"/aars/*/AndroidManifest.xml; do [ -d "$(dirname "$m")/res" ] || [ -f "$(dirname "$m")/R.txt" ] && grep -oP 'package="\K[^"]+' "$m"; done 2>/dev/null | sort -u)
manifest_pk=$(grep -oP 'package="\K[^"]+' src/main/AndroidManifest.xml)
# (android's own R is the framework's: an `import android.R` names no package of this app)
extra=$(comm -23 <(printf '%s\n%s\n' "$used" "$aar_pk" | sort -u | grep -v -e "^$manifest_pk\$" -e '^android$') <(printf '%s\n' "$own_r") | grep . | paste -sd: || true)

res=(-S src/main/res)
# The support library's resources repeat androidx core's: only its classes are used.
for r in "$T"/aars/*/res; do [[ "$r" == */com.android.support.* ]] && continue; [ -d "$r" ] && res+=(-S "$r"); done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" $( [ -d src/main/assets ] && echo "-A src/main/assets") \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" ${extra:+--extra-packages "$extra"} \
  -F "$T/resources.ap_"
# A package whose R.java is in the build keeps it.
for p in $own_r; do rm -f "$T/generated-sources/r/${p//.//}/R.java"; done

mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=$manifest_pk
PROPS
