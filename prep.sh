#!/usr/bin/env bash
# Maven's generate-sources step: fetches android-deps.txt flat (AndroidX POMs don't resolve transitively),
# unpacks it into target/classes (Robolectric's androidx.test monitor into target/test-classes), compiles the resources with Debian's aapt (keeping the committed R ids)
# and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p "$T/deps" "$T/classes" "$T/test-classes/com/android/tools" "$T/aar" "$T/res"
if [ ! -f "$T/deps/done" ]; then
  { echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>'
    # each line: a group, then its artifacts as name:version, ":jar" after those that are no AAR
    while read -r g artifacts; do for x in $artifacts; do IFS=: read -r a v t <<< "$x"
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>${t:-aar}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done; done < <(cat android-deps.txt; echo androidx.test monitor:1.8.0)
    echo '</dependencies></project>'; } > "$T/deps/pom.xml"
  mvn -q -f "$T/deps/pom.xml" org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy-dependencies -DoutputDirectory="$T/deps/lib"
  touch "$T/deps/done"
fi
rm -rf "$T/res" "$T/classes/META-INF/MANIFEST.MF"; mkdir -p "$T/res"
cp -r src/main/res "$T/res/app"
S=(-S "$T/res/app"); P=""
for f in "$T"/deps/lib/*; do
  n=$(basename "$f"); d=$T/aar/${n%.*}
  case $n in
    monitor-*) unzip -p "$f" classes.jar > "$T/monitor.jar"; unzip -qo "$T/monitor.jar" -d "$T/test-classes" ;;
    *.jar) unzip -qo "$f" -d "$T/classes" ;;
    *.aar) unzip -qo "$f" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d "$T/classes"; done
      P=$P:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
      [ ! -d "$d/res" ] || { cp -r "$d/res" "$T/res/${n%.*}"; S+=(-S "$T/res/${n%.*}"); } ;;
  esac
done
# aapt v1 knows no navigation/ folder: each graph becomes xml/navigation__X with a navigation alias
mkdir -p "$T/res/app/xml"
for g in "$T"/res/app/navigation/*.xml; do
  x=$(basename "$g" .xml); mv "$g" "$T/res/app/xml/navigation__$x.xml"
  echo "<resources><item type=\"navigation\" name=\"$x\">@xml/navigation__$x</item></resources>" > "$T/res/app/values/navigation__$x.xml"
done
rmdir "$T/res/app/navigation"
find "$T/res" -path '*/values*/*.xml' -exec perl -pi -e 's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*" (name="android:)/<attr $1/g; s/<dimen name="([^"]+)">([^<]*%)<\/dimen>/<item name="$1" type="dimen">$2<\/item>/g;
  s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g; s/\@android:color\/system_\w+/#808080/g' {} +
find "$T/res" -name '*.xml' -not -path '*/values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
# res/values/public.xml from the committed R classes keeps their ids; types they lack are anchored past them
R=(src/main/java/{com/example/euphonia,androidx/cardview,androidx/recyclerview}/R.java)
{ echo '<resources>'
  perl -ne 'if (/class (\w+) \{/) { $t = $1 } elsif ($t ne "styleable" && /int (\w+) = (\d+);/) { my ($n, $v) = ($1, $2); $n =~ s/_/./g if $t eq "style";
    printf "<public type=\"%s\" name=\"%s\" id=\"0x%x\"/>\n", $t, $n, $v; print "<item type=\"id\" name=\"$n\"/>\n" if $t eq "id" }' "${R[@]}"
  i=23; for a in anim/abc_fade_in animator/fragment_close_enter bool/abc_action_bar_embed_tabs font/roboto_medium_numbers \
      integer/abc_config_activityDefaultDur interpolator/btn_checkbox_checked_mtrl_animation_interpolator_0 \
      plurals/exo_controls_fastforward_by_amount_description; do
    printf '<public type="%s" name="%s" id="0x7f%x0000"/>\n' "${a%/*}" "${a#*/}" $((i++)); done
  echo '</resources>'; } > "$T/res/app/values/public.xml"
rm -rf "$T/generated-sources/aapt"; mkdir -p "$T/generated-sources/aapt"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${P#:}" -J "$T/generated-sources/aapt" -F "$T/resources.ap_"
rm "$T"/generated-sources/aapt/{com/example/euphonia,androidx/cardview,androidx/recyclerview}/R.java
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.example.euphonia\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
