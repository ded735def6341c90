// The debugger suite's program: the first argument names the function to run; each function stops on its marked line.
#include <cstdint>
#include <cstdlib>
#include <cstring>
#include <string>

struct MyStruct {
  int i;
  int j;
};
typedef MyStruct MyStruct_t;
typedef MyStruct *PMyStruct;

static void use(const void *) {
}

class MyClass {
public:
  int i;
  double d;
  char c;
  float f;

  MyClass() : i(1), d(2.0), c('c'), f(3.0f) {
    int ii = i;
    use(&ii); // LINE_MYCLASS_CTOR
  }

  int func() {
    return i + 1; // LINE_MYCLASS_FUNC
  }

  inline int inlineFunc() {
    return i + 2; // LINE_MYCLASS_INLINE_FUNC
  }
};

class MyBaseClass : public MyClass {
};

class MyDerivedClass : public MyBaseClass {
public:
  int derevo = 42;
};

enum SomeEnum { SomeEnumValue1 = 10, SomeEnumValue2 = 11 };
typedef SomeEnum SomeEnum_t;
typedef enum { SomeAnonEnumValue1 = 20, SomeAnonEnumValue2 = 21 } SomeAnonEnum_t;
enum { SomeUntypedEnumValue = 31 };

struct TRAITS {
};

template <typename T>
struct optimized_foo {
  static const unsigned int x1 = 7;
};

struct ItemHolder {
  std::string item;
};

static int values() {
  int i = 1;
  void *voidPtr = &i;
  int &r = i;
  int &&rr = 0;
  int *p = &i;
  int *&pr = p;
  use(voidPtr); use(&r); use(&rr); use(&pr); // LINE_VALUES
  return 0;
}

static int zero_values() {
  typedef int int_t;
  typedef int_t int_t_t;
  typedef int *pint_t;
  typedef char char_t;
  typedef char *pchar_t;
  int int_var = 0;
  int_t int_t_var = 0;
  int_t_t int_t_t_var = 0;
  int *int_p_var = NULL;
  int_t *int_t_p_var = NULL;
  pint_t pint_t_var = NULL;
  char *char_p_var = NULL;
  char_t *char_t_p_var = NULL;
  pchar_t pchar_t_var = NULL;
  use(&int_var); use(&int_t_var); use(&int_t_t_var); use(&int_p_var); use(&int_t_p_var); use(&pint_t_var);
  use(&char_p_var); use(&char_t_p_var); use(&pchar_t_var); // LINE_ZERO_VALUES
  return 0;
}

static int int_values() {
  int8_t int8 = 64;
  uint8_t uint8 = 65;
  int8_t int8_neg = -75;
  uint8_t uint8_big = 240;
  char ch = 'B';
  signed char sch = 'C';
  unsigned char uch = 'D';
  signed char sch_neg = -78;
  unsigned char uch_big = 168;
  char _char = 0x2A;
  short _short = 0x1092;
  unsigned short _ushort = 0xA5B8;
  int _int = (int)0xFFFF0000;
  unsigned int _uint = 0x00010000;
  int64_t int64 = -2147483649LL;
  uint64_t uint64 = 2147483648ULL;
  use(&int8); use(&uint8); use(&int8_neg); use(&uint8_big); use(&ch); use(&sch); use(&uch); use(&sch_neg);
  use(&uch_big); use(&_char); use(&_short); use(&_ushort); use(&_int); use(&_uint); use(&int64); use(&uint64); // LINE_INT_VALUES
  return 0;
}

static int structure_values() {
  MyStruct structure = {10, 20};
  MyStruct *pstructure = &structure;
  MyStruct *pstructure_null = NULL;
  MyStruct &rstructure = structure;
  MyStruct_t structure_typedef = {10, 20};
  MyStruct_t *pstructure_typedef = &structure_typedef;
  PMyStruct pstructure_ptypedef = &structure;
  PMyStruct *ppstructure_typedef = &pstructure_ptypedef;
  use(pstructure); use(pstructure_null); use(&rstructure); use(pstructure_typedef); use(ppstructure_typedef); // LINE_STRUCTURE_VALUES
  return 0;
}

static int string_values() {
  const char *cString = "hello";
  char staticCharArray[] = "hello";
  char *dynamicCharArray = new char[6];
  strcpy(dynamicCharArray, "hello");
  const char *cStringRussian = "Привет";
  int sizeofWchar = sizeof(wchar_t);
  const wchar_t *wString = L"really работает 紫色のクオリア";
  const wchar_t *wSuppString = L"supplementary 𠀀 𠀁 𠀂 𠀃 𠀄 page";
  const char16_t *c16String = u"really работает 紫色のクオリア";
  const char16_t *c16SuppString = u"supplementary 𠀀 𠀁 𠀂 𠀃 𠀄 page";
  const char16_t *c16UndefString = u"undefined \xffff symbol";
  const char32_t *c32String = U"really работает 紫色のクオリア";
  const char32_t *c32SuppString = U"supplementary 𠀀 𠀁 𠀂 𠀃 𠀄 page";
  const char32_t *c32UndefString = U"undefined \xffffffff symbol";
  use(cString); use(staticCharArray); use(cStringRussian); use(&sizeofWchar); use(wString); use(wSuppString);
  use(c16String); use(c16SuppString); use(c16UndefString); use(c32String); use(c32SuppString); use(c32UndefString); // LINE_STRING_VALUES
  delete[] dynamicCharArray;
  return 0;
}

static int long_values(int length) {
  std::string longStdString;
  std::string repeatingStdString;
  for (int i = 0; i < length; i++) {
    longStdString += std::to_string(i);
    repeatingStdString += "1";
  }
  const char *longCharPointer = longStdString.c_str();
  const char *repeatingCharPointer = repeatingStdString.c_str();
  static char longStaticCharArray[16384];
  static char repeatingStaticCharArray[16384];
  strncpy(longStaticCharArray, longCharPointer, sizeof(longStaticCharArray) - 1);
  strncpy(repeatingStaticCharArray, repeatingCharPointer, sizeof(repeatingStaticCharArray) - 1);
  char *longDynamicCharArray = strdup(longCharPointer);
  char *repeatingDynamicCharArray = strdup(repeatingCharPointer);
  use(longCharPointer); use(repeatingCharPointer); use(longDynamicCharArray); use(repeatingDynamicCharArray); // LINE_LONG_VALUES
  free(longDynamicCharArray);
  free(repeatingDynamicCharArray);
  return 0;
}

static int arrays() {
  const char *emptyCArray[0];
  const char *cArray[] = {"one", "two"};
  int cIntArray[] = {1, 2};
  int bigCArray[120];
  for (int i = 0; i < 120; i++) bigCArray[i] = i;
  const char **pEmptyCArray = emptyCArray;
  const char **pNilCArray = NULL;
  const char **pCArray = cArray;
  use(cIntArray); use(bigCArray); use(pEmptyCArray); use(pNilCArray); use(pCArray); // LINE_ARRAYS
  return 0;
}

static int enums() {
  int someEnumInt = SomeEnumValue2;
  SomeEnum someEnum = SomeEnumValue2;
  int someEnum_tInt = SomeEnumValue2;
  SomeEnum_t someEnum_t = SomeEnumValue2;
  int someAnonEnumInt = SomeAnonEnumValue2;
  int someAnonEnum_tInt = SomeAnonEnumValue2;
  SomeAnonEnum_t someAnonEnum_t = SomeAnonEnumValue2;
  int someUntypedEnum_t = SomeUntypedEnumValue;
  use(&someEnumInt); use(&someEnum); use(&someEnum_tInt); use(&someEnum_t); use(&someAnonEnumInt);
  use(&someAnonEnum_tInt); use(&someAnonEnum_t); use(&someUntypedEnum_t); // LINE_ENUMS
  return 0;
}

static int derived_class() {
  MyDerivedClass derived;
  MyDerivedClass &rBase = derived;
  MyDerivedClass *pBase = &derived;
  use(&rBase); use(pBase); // LINE_DERIVED_CLASS
  return 0;
}

static int optimized_out_static_member() {
  optimized_foo<TRAITS> f1;
  use(&f1); // LINE_OPTIMIZED_OUT_STATIC_MEMBER
  return 0;
}

static int pretty_printer_recursion() {
  ItemHolder is = {"foo"};
  use(&is); // LINE_PRETTY_PRINTER_RECURSION
  return 0;
}

static int values_for_error_checks() {
  int intVar1 = 0, intVar2 = 0, intVar3 = 0, intVar4 = 0, intVar5 = 0, intVar6 = 0, intVar7 = 0, intVar8 = 0;
  MyStruct structVar1 = {}, structVar2 = {}, structVar3 = {}, structVar4 = {}, structVar5 = {}, structVar6 = {},
    structVar7 = {}, structVar8 = {};
  use(&intVar1); use(&intVar2); use(&intVar3); use(&intVar4); use(&intVar5); use(&intVar6); use(&intVar7);
  use(&intVar8); use(&structVar1); use(&structVar2); use(&structVar3); use(&structVar4); use(&structVar5);
  use(&structVar6); use(&structVar7); use(&structVar8); // LINE_VALUES_FOR_ERROR_CHECKS
  return 0;
}

int main(int argc, char **argv) {
  std::string function = argc > 1 ? argv[1] : "";
  if (function == "values") return values();
  if (function == "zero_values") return zero_values();
  if (function == "int_values") return int_values();
  if (function == "structure_values") return structure_values();
  if (function == "string_values") return string_values();
  if (function == "long_values") return long_values(argc > 2 ? atoi(argv[2]) : 100);
  if (function == "arrays") return arrays();
  if (function == "enums") return enums();
  if (function == "derived_class") return derived_class();
  if (function == "optimized_out_static_member") return optimized_out_static_member();
  if (function == "pretty_printer_recursion") return pretty_printer_recursion();
  if (function == "memfunc") return MyClass().func() - 2;
  if (function == "inlinememfunc") return MyClass().inlineFunc() - 3;
  if (function == "values_for_error_checks") return values_for_error_checks();
  return 1;
}
